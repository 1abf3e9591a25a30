package unnamed;

import com.talvenix.sportsprofile.ui.AnimatedImageView;

import java.util.HashMap;
import java.util.List;

/**
 * One exercise of the bundled catalogue: name, equipment, which limb works, animation frames,
 * calories per rep and how the load splits over the body parts.
 */
public final class Exercise {
    /** Ordinals are saved by WorkoutFragment's EquipmentState: only append new values. */
    public enum EquipmentType { No, Kettlebell, TwoKettlebells }

    /** WorkoutFragment reads ordinals 1 to 3: one hand, each hand, one leg. */
    public enum LimbType { Both, OneHand, EachHand, OneLeg }

    public String id;
    public String name;
    /** A single (animated) drawable; null when the exercise uses imageNames. */
    public String imageName;
    /** Drawable names shown one after another; null when the exercise uses imageName. */
    public List<String> imageNames;
    public EquipmentType equipment = EquipmentType.No;
    public LimbType limbType = LimbType.Both;
    /** Calories burnt per repetition. */
    public float kcal;
    /** Share of the lifted weight per body part (BodyParts.PARTS), summing to 1. */
    public final HashMap<String, Float> factors = new HashMap<>();

    public boolean usesWeight() {
        return equipment != EquipmentType.No;
    }

    public float factor(String bodyPart) {
        Float factor = factors.get(bodyPart);
        return factor == null ? 0f : factor;
    }

    public void showIcon(AnimatedImageView v) {
        v.setImageSource(imageName, imageNames);
    }
}
