package de.talnolor.openid;

import android.content.Context;
import android.os.Bundle;

import app.core.ValueProvider;
import kotlin.coroutines.Continuation;

/**
 * Stand-in for the OpenID sign-in service's token provider (registered through the string
 * resource haf_class_name_runtime_config_provider_openid): the token of OpenIdLoginDialog, or null
 * when signed out.
 */
public class OpenIdTokenProvider implements ValueProvider<String> {
    @Override
    public String getKey() {
        return "de.talnolor.auth.TOKEN";
    }

    @Override
    public Object getValue(Context context, Bundle bundle, Continuation<? super String> continuation) {
        return OpenIdLoginDialog.token(context);
    }
}
