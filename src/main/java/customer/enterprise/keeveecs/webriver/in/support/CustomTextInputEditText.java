/*
 * Forwards all three constructors to TextInputEditText unchanged, so its hint and error handling
 * inside a TextInputLayout are that parent's.
 */
package customer.enterprise.keeveecs.webriver.in.support;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * The app's text field for use inside a TextInputLayout, named in layouts. It adds nothing to
 * TextInputEditText.
 */
public class CustomTextInputEditText extends TextInputEditText {

    public CustomTextInputEditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form; the others serve code and a caller-chosen
     * style attribute.
     */
    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
