// Stand-in for the material-style dialog library HomeController calls (dialog f, builder f.d,
// button callback f.m): a plain AlertDialog with coloured title and text, buttons and a spinner.
package c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ProgressBar;

public class f extends AlertDialog {

    public interface m {
        void a(f dialog, b_2 which);
    }

    protected f(Context context) {
        super(context);
    }

    public static class d {
        private final Context context;
        private Integer backgroundColor, titleColor, contentColor;
        private CharSequence title, content, positiveText, negativeText;
        private m negativeCallback;
        private boolean progress, indeterminate, cancelable = true;
        private int max;

        public d(Context context) { this.context = context; }

        public d a(int color) { backgroundColor = color; return this; }
        public d p(CharSequence text) { title = text; return this; }
        public d q(int color) { titleColor = color; return this; }
        public d e(CharSequence text) { content = text; return this; }
        public d f(int color) { contentColor = color; return this; }
        public d l(CharSequence text) { positiveText = text; return this; }
        public d i(CharSequence text) { negativeText = text; return this; }
        public d j(m callback) { negativeCallback = callback; return this; }
        public d n(boolean value) { cancelable = value; return this; }

        public d m(boolean indeterminateProgress, int maxProgress) {
            progress = true;
            indeterminate = indeterminateProgress;
            max = maxProgress;
            return this;
        }

        public f b() {
            final f dialog = new f(context);
            if (backgroundColor != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            if (title != null) dialog.setTitle(colored(title, titleColor));
            if (content != null) dialog.setMessage(colored(content, contentColor));
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, (x, w) -> dialog.dismiss());
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, (x, w) -> {
                if (negativeCallback != null) negativeCallback.a(dialog, b_2.NEGATIVE);
            });
            if (progress) {
                ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminate(indeterminate);
                if (!indeterminate) bar.setMax(max);
                dialog.setView(bar);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public f o() {
            f dialog = b();
            dialog.show();
            return dialog;
        }

        private static CharSequence colored(CharSequence text, Integer color) {
            if (color == null || text.length() == 0) return text;
            SpannableString s = new SpannableString(text);
            s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }
    }
}
