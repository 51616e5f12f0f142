/*
 * Captures the generic type List<NewBeacon>, so Gson can deserialize JSON arrays into that list.
 */
package com.siemens.sdk.flow.utils;

import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;

import java.util.List;

class NewBeaconListTypeToken extends TypeToken<List<NewBeacon>> {}
