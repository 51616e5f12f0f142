/*
 * Turns a JSON object into a result frame, copying each known field only when its key is present,
 * so absent keys leave the frame's defaults. The method name chooses the result type. With
 * "Subscription" shortened to "Subscr", the name is appended after an underscore to the result
 * class name. That class is loaded by reflection and passed to the context to deserialize the
 * "res" object.
 */
package app.core;

import android.util.Log;

import de.talnolor.gson.JsonDeserializationContext;
import de.talnolor.gson.JsonDeserializer;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.lang.reflect.Type;

/**
 * Deserializes the "frame" in which a {@code HCIServiceResult} is wrapped.
 */
public final class ServiceResultFrameDeserializer implements JsonDeserializer<HCIServiceResultFrame>
{
    @Override
    public HCIServiceResultFrame deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        HCIServiceResultFrame frame = new HCIServiceResultFrame();
        JsonObject object = json.getAsJsonObject();
        JsonElement id = object.get("id");
        if (id != null)
        {
            frame.setId(id.getAsString());
        }
        JsonElement err = object.get("err");
        if (err != null)
        {
            frame.setErr(HCIServiceError.fromValue(err.getAsString()));
        }
        JsonElement errTxt = object.get("errTxt");
        if (errTxt != null)
        {
            frame.setErrTxt(errTxt.getAsString());
        }
        JsonElement errTxtOut = object.get("errTxtOut");
        if (errTxtOut != null)
        {
            frame.setErrTxtOut(errTxtOut.getAsString());
        }
        JsonElement meth = object.get("meth");
        if (meth != null)
        {
            frame.setMeth(HCIServiceMethod.fromValue(meth.getAsString()));
            // For example, a method value of "XSubscription" looks up the class
            // HCIServiceResult_XSubscr.
            String methVal = meth.getAsString().replace("Subscription", "Subscr");
            HCIServiceResult result = null;
            // Any failure, such as no class for the derived name or a malformed "res" object, is
            // logged and leaves the result null. The frame is then still returned, only without a
            // result, instead of failing the whole parse.
            try
            {
                result = context.deserialize(object.getAsJsonObject("res"), Class.forName(HCIServiceResult.class.getName() + "_" + methVal));
            }
            catch (Exception ex)
            {
                Log.e("mo", ex.getClass() + " on deserializing HCIServiceResult_" + methVal, ex);
            }
            frame.setRes(result);
        }

        return frame;
    }
}
