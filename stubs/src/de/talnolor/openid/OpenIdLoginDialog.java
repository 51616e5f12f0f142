package de.talnolor.openid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * Stand-in for the OpenID sign-in service's login screen (loaded by name by BaseLoginFragment):
 * "Sign in" signs in without an identity provider, stores a token for OpenIdTokenProvider and
 * reports "de.talnolor.openid.action.AUTH_RESULT" = SUCCEEDED.
 */
public class OpenIdLoginDialog extends Fragment {

    static String token(Context context) {
        return context.getSharedPreferences("openid_standin", Context.MODE_PRIVATE).getString("token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button signIn = new Button(requireContext());
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            Context context = requireContext();
            context.getSharedPreferences("openid_standin", Context.MODE_PRIVATE).edit()
                    .putString("token", UUID.randomUUID().toString()).commit();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.openid.action.AUTH_RESULT")
                    .putExtra("de.talnolor.openid.extra.AUTH_RESULT", "SUCCEEDED"));
        });
        return signIn;
    }
}
