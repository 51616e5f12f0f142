package app.core;

import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.SerializerUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access to the stored request profiles.
 */
public final class ProfileStorage {

    public static FavoriteRepository instance;

    /**
     * Returns the {@link FavoriteRepository}, created on first use. If cloud
     * profiles are enabled, this is an instance of CloudFavoriteManager, otherwise
     * an instance of {@link RemoteFavoriteStore} using a {@link ProfileSerializer}
     *
     * @return the FavoriteRepository instance
     */
    public static FavoriteRepository getInstance() {
        // CLOUD_PROFILES_ENABLED is read only on first use. Later config changes do not switch the
        // implementation.
        if (instance == null) {
            if (MainConfig.instance.getBoolean("CLOUD_PROFILES_ENABLED", false)) {
                // Loaded by name: the cloud sync chain is not in the build yet (see README).
                try {
                    instance = (FavoriteRepository) Class.forName("app.core.CloudFavoriteManager").getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            else {
                instance =
                        new RemoteFavoriteStore(RemoteFavoriteStore.createExecutor(),
                                new ProfileSerializer());
            }
        }
        return instance;
    }

    /**
     * Calculates the id of a profile. The ID is a Base64 encoded hash of the
     * profile's name, parameters, creation time and id.
     *
     * @param profile the profile to calculate the key of.
     * @return the Key representing the profile
     */
    public static String computeProfileId(RequestProfile profile) {
        // Every field feeds the hash, so a change to name, params, timestamp or id gives a
        // different id. Ids computed earlier stay equal only while this JSON serialization stays
        // the same.
        JSONObject json = new JSONObject();
        try {
            json.put("name", profile.name);
            json.put("reqParams", profile.params.serialize());
            json.put("createTime", String.valueOf(profile.timestamp));
            json.put("id", profile.id);
        } catch (JSONException e) {
            throw new Converter.ConverterException(e,
                    "Unable to serialize profile! " + profile);
        }
        String jsonStr = json.toString();

        MessageDigest digest;
        try {
            // MD5 is used only when SHA-1 is unavailable. Ids made that way differ from SHA-1 ids
            // for the same profile. If neither digest exists, this throws.
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e("ProfileStorage", "Error while generating ID! Falling back to MD5..."); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
            } catch (NoSuchAlgorithmException e1) {
                Log.e("ProfileStorage", "Error while generating ID! No Fallback left!"); //$NON-NLS-1$ //$NON-NLS-2$
                throw new RuntimeException(e); // okay, that is fatal
            }
        }
        byte[] dig;
        // Clears any prior state so the digest covers only this JSON string.
        digest.reset();
        byte[] bt = ByteArrayTools.codeStringToByteArray(jsonStr);
        dig = digest.digest(bt);
        return SerializerUtils.encodeBase64(dig);
    }

    /**
     * Two nulls count as the same, and one null never matches. Otherwise, profiles match when
     * their formatLocation strings are equal.
     */
    public static boolean isSameProfile(RequestProfile profile1, RequestProfile profile2) {
        ProfileSerializer serializer = new ProfileSerializer();
        return profile1 == null ? profile2 == null : profile2 != null &&
                serializer.formatLocation(profile1).equals(
                        serializer.formatLocation(profile2));
    }
}
