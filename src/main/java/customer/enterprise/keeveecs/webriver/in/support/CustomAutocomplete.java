/*
 * Forwards each constructor unchanged to AppCompatAutoCompleteTextView, so the view behaves
 * exactly as that widget does.
 */
package customer.enterprise.keeveecs.webriver.in.support;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * The app's auto-complete text view, named in layouts. It adds nothing to
 * AppCompatAutoCompleteTextView.
 */
public class CustomAutocomplete extends AppCompatAutoCompleteTextView {

    public CustomAutocomplete(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form; the others serve code and a caller-chosen
     * style attribute.
     */
    public CustomAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutocomplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
