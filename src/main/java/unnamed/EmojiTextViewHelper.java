/*
 * Adds or strips emoji handling on a TextView through its input filters and transformation method.
 * The outer helper always builds an EmojiCheckingHelper, which checks the static field
 * androidx.emoji2.text.d.k on each call and passes the call on to an EmojiHelper only when that
 * field is non-null. When it is null, filters and transformation methods come back unchanged and
 * only the enabled flag can be set. EmojiHelper owns the state: the TextView, an enabled flag, and
 * one el filter instance that it appends to or removes from the view's filter array.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    /**
     * Always the checking wrapper, so every call goes through the d.k check first.
     */
    public final Helper helper;

    public EmojiTextViewHelper(TextView textView) {
        this.helper = new EmojiCheckingHelper(textView);
    }

    public static class Helper {
        public InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        public void setEnabled(boolean z) {
            throw null;
        }

        public void setEnabledAndUpdate(boolean z) {
            throw null;
        }

        public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            throw null;
        }
    }

    // delegates to EmojiHelper only while the emoji support is loaded
    public static final class EmojiCheckingHelper extends Helper {
        public final EmojiHelper helper;

        public EmojiCheckingHelper(TextView textView) {
            this.helper = new EmojiHelper(textView);
        }

        @Override
        public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
            boolean z;
            if (androidx.emoji2.text.d.k != null) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                return inputFilterArr;
            }
            return this.helper.filterInputs(inputFilterArr);
        }

        @Override
        public final boolean isEnabled() {
            // Reads the inner flag directly, so it answers even while d.k is null.
            return this.helper.enabled;
        }

        @Override
        public final void setEnabled(boolean z) {
            boolean z2;
            if (androidx.emoji2.text.d.k != null) {
                z2 = true;
            } else {
                z2 = false;
            }
            if (z2) {
                this.helper.setEnabled(z);
            }
        }

        @Override
        public final void setEnabledAndUpdate(boolean z) {
            boolean z2;
            if (androidx.emoji2.text.d.k != null) {
                z2 = true;
            } else {
                z2 = false;
            }
            // Without d.k only the flag is stored; the view's transformation method and filters
            // are not touched.
            if (!z2) {
                this.helper.enabled = z;
            } else {
                this.helper.setEnabledAndUpdate(z);
            }
        }

        @Override
        public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            boolean z;
            if (androidx.emoji2.text.d.k != null) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                return transformationMethod;
            }
            return this.helper.wrapTransformationMethod(transformationMethod);
        }
    }

    public static final class EmojiHelper extends Helper {
        public final TextView textView;
        /**
         * Starts true, so the first setEnabledAndUpdate(true) appends the filter and wraps the
         * transformation.
         */
        public boolean enabled;
        /**
         * The single filter this helper appends; the enabled branch of filterInputs finds it by
         * reference, not by type.
         */
        public final el inputFilter;

        public EmojiHelper(TextView textView2) {
            this.textView = textView2;
            this.enabled = true;
            this.inputFilter = new el(textView2);
        }

        @Override
        public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
            if (!this.enabled) {
                // drop every emoji filter
                SparseArray sparseArray = new SparseArray(1);
                // The SparseArray records the index of every el filter, whichever helper made it,
                // so the copy below can skip those slots.
                for (int i = 0; i < inputFilterArr.length; i++) {
                    InputFilter inputFilter2 = inputFilterArr[i];
                    if (inputFilter2 instanceof el) {
                        sparseArray.put(i, inputFilter2);
                    }
                }
                // With no el filter present, the caller's own array is returned rather than a
                // copy.
                if (sparseArray.size() == 0) {
                    return inputFilterArr;
                }
                int length = inputFilterArr.length;
                // For [a, el, b] the array holds index 1, so the result has 3 − 1 = 2 slots and
                // becomes [a, b].
                InputFilter[] inputFilterArr2 = new InputFilter[(inputFilterArr.length - sparseArray.size())];
                int i2 = 0;
                for (int i3 = 0; i3 < length; i3++) {
                    if (sparseArray.indexOfKey(i3) < 0) {
                        inputFilterArr2[i2] = inputFilterArr[i3];
                        i2++;
                    }
                }
                return inputFilterArr2;
            }
            // append our emoji filter unless it is already there
            int length2 = inputFilterArr.length;
            // The scan compares references, so an el filter from another helper does not stop this
            // one being added.
            boolean z = false;
            int i4 = 0;
            while (true) {
                if (i4 >= length2) {
                    break;
                } else if (inputFilterArr[i4] == this.inputFilter) {
                    z = true;
                    break;
                } else {
                    i4++;
                }
            }
            if (z) {
                return inputFilterArr;
            }
            // For [a, b] the result is [a, b, filter], with the new filter always last.
            InputFilter[] inputFilterArr3 = new InputFilter[(inputFilterArr.length + 1)];
            System.arraycopy(inputFilterArr, 0, inputFilterArr3, 0, length2);
            inputFilterArr3[length2] = this.inputFilter;
            return inputFilterArr3;
        }

        @Override
        public final boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public final void setEnabled(boolean z) {
            // Leaves the enabled flag unchanged; with true it re-applies wrapTransformationMethod
            // to the view's current method, and with false it does nothing.
            if (z) {
                TextView textView2 = this.textView;
                textView2.setTransformationMethod(wrapTransformationMethod(textView2.getTransformationMethod()));
            }
        }

        @Override
        public final void setEnabledAndUpdate(boolean z) {
            // The flag is set first because both calls below read it; the transformation method is
            // updated before the filters.
            this.enabled = z;
            TextView textView2 = this.textView;
            textView2.setTransformationMethod(wrapTransformationMethod(textView2.getTransformationMethod()));
            textView2.setFilters(filterInputs(textView2.getFilters()));
        }

        @Override
        public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            // When disabled, a jl is unwrapped to its original field; any other method, null
            // included, passes through.
            if (!this.enabled) {
                if (transformationMethod instanceof jl) {
                    return ((jl) transformationMethod).original;
                }
                return transformationMethod;
            } else if ((transformationMethod instanceof jl) || (transformationMethod instanceof PasswordTransformationMethod)) {
                return transformationMethod;
            } else {
                return new jl(transformationMethod);
            }
        }
    }
}
