package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.talvenix.kettlebell.Program;

/**
 * Speaks workout prompts with the platform text-to-speech engine. The engine is created on first
 * use; a text asked for before it is ready is said as soon as it is.
 */
public final class VoiceHelper {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    private static TextToSpeech tts;
    private static boolean ready;
    private static String pending;

    public static void speak(String text) {
        if (tts == null) {
            pending = text;
            tts = new TextToSpeech(Program.context, status -> {
                ready = status == TextToSpeech.SUCCESS;
                if (ready && pending != null) {
                    String waiting = pending;
                    pending = null;
                    say(waiting);
                }
            });
        } else if (ready) {
            say(text);
        } else {
            pending = text;
        }
    }

    private static void say(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "workout");
    }
}
