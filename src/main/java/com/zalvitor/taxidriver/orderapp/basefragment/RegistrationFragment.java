/*
 * Holds the fields of a registration form and checks them.
 */
package com.zalvitor.taxidriver.orderapp.basefragment;

import android.graphics.Bitmap;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

public class RegistrationFragment extends BaseFragment {
    protected static final List<String> FB_PERMISSIONS = Arrays.asList("email", "public_profile");

    protected EditText firstNameField;
    protected EditText lastNameField;
    protected EditText emailField;
    protected ImageView photoView;
    protected Bitmap photo;

    protected boolean isFormValid() {
        return Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches() &&
                firstNameField.getText().length() >= 2 &&
                lastNameField.length() >= 2;
    }
}
