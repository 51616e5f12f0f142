/*
 * Shows a login screen with username and password fields, validates them when the login button is
 * clicked, then signs in through CloudService on a background thread. onCreateView inflates and
 * wires the view once and reuses it afterwards. onLoginClicked reads the fields, hides the
 * keyboard and calls validateCredentials, which marks the first empty field with an error.
 * performLogin then dismisses the shared progress dialog and turns the result code into a success
 * or failure snackbar.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DummyTextWatcher;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.material.SnackbarUtils;

/**
 * LoginFragment handles user authentication via a username and password. It provides a user
 * interface with input fields for both credentials and manages the login process, including input
 * validation, progress indication, and the display of a success or failure message.
 */
public class LoginFragment extends BaseScreenFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the fields and listeners are set up
     * only on the first call.
     */
    private ViewGroup rootView;

    private EditText usernameInput;
    private EditText passwordInput;

    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    /**
     * Created on the first valid click and reused by later clicks; performLogin dismisses it after
     * each attempt.
     */
    private ProgressDialog progressDialog;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Sets the inherited defaultMenuActionsShown flag after the base class has attached.
        defaultMenuActionsShown = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_login, container, false);
            usernameInput = rootView.findViewById(R.id.input_username);
            usernameLayout = rootView.findViewById(R.id.input_layout_username);
            if (usernameInput != null && usernameLayout != null) {
                // Typing in a field clears its error, so a message set by validateCredentials
                // disappears as soon as the user edits that field.
                usernameInput.addTextChangedListener(new DummyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        usernameLayout.setError(null);
                    }
                });
            }
            passwordInput = rootView.findViewById(R.id.input_password);
            passwordLayout = rootView.findViewById(R.id.input_layout_password);
            if (passwordInput != null && passwordLayout != null) {
                passwordInput.addTextChangedListener(new DummyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        passwordLayout.setError(null);
                    }
                });
            }
            Button loginButton = rootView.findViewById(R.id.button_login);
            loginButton.setOnClickListener(this::onLoginClicked);
        } else if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }

    public final void onLoginClicked(View v) {
        // Both fields are read here on the UI thread and passed as plain strings to the background
        // thread.
        String email = TalnolorTextUtils.nullToEmpty(usernameInput.getText()).toString();
        String password = TalnolorTextUtils.nullToEmpty(passwordInput.getText()).toString();

        View currentFocus = requireActivity().getCurrentFocus();
        if (currentFocus != null) {
            AppUtils.hideKeyboard(requireContext(), currentFocus);
        }

        // When validation fails, only the field errors change: no dialog is shown and no thread is
        // started.
        if (validateCredentials(email, password)) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(getContext(), "",
                        getString(R.string.haf_process_authenticate), true);
            } else {
                progressDialog.show();
            }

            // The login runs on a new thread so that CloudService.initialize and login do not
            // block the UI thread.
            new Thread(() -> performLogin(email, password)).start();
        }
    }

    /**
     * Returns true only when both values are non-empty. The username is checked first, so when
     * both are empty only the username error is set. When a layout was not found the error is
     * skipped, but false is still returned.
     */
    public final boolean validateCredentials(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            if (usernameLayout != null) {
                usernameLayout.setError(getString(R.string.haf_error_username_empty));
            }
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            if (passwordLayout != null) {
                passwordLayout.setError(getString(R.string.haf_error_password_empty));
            }
            return false;
        }

        return true;
    }

    private void performLogin(String username, String password) {
        Context context = requireContext();
        // Starts at -1 so that, if RequestException3 is thrown, the result stays non-zero and the
        // failure message is shown. Only a result of 0 counts as success.
        int loginResult = -1;

        try {
            // CloudService is initialized on the first attempt that finds it uninitialized.
            if (!CloudService.initialized) {
                CloudService.initialize(context);
            }

            loginResult = CloudService.login(username, password);
        } catch (RequestException3 e) {
            // ignore, see result code
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (loginResult == 0) {
            showSnackbar(R.string.haf_message_login_successful);
        } else {
            showSnackbar(R.string.haf_message_login_failed);
        }
    }

    public final void showSnackbar(int resId) {
        // Posts to the UI thread because performLogin calls this from its background thread.
        AppUtils.runOnUiThread(() -> {
            Snackbar snackbar = SnackbarUtils.createSnackbar(rootView, resId, Snackbar.LENGTH_LONG);
            snackbar.show();
        });
    }
}
