/*
 * The address bar's text field. ViewWeb uses only EditText's members on it, so it adds nothing
 * but the constructor that layout inflation calls.
 */
package com.obvirix.webdownloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class URLEditText extends EditText {

    public URLEditText(Context p_Context, AttributeSet p_AttributeSet) {
        super(p_Context, p_AttributeSet);
    }
}
