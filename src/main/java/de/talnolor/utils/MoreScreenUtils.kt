/*
 * Reads the More screen groups from a raw JSON resource with Gson. getTargetUrl prefers the
 * MainConfig string keyed by actionTarget and falls back to a string resource named by
 * actionTargetRes.
 */
package de.talnolor.utils

import android.content.Context
import android.content.res.Resources
import androidx.annotation.RawRes
import de.talnolor.app.MainConfig
import de.talnolor.data.more.MoreScreenBase
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.gson.Gson

fun Resources.getMoreScreenGroups(@RawRes resId: Int): List<MoreScreenGroup> {
    val moreScreenBase = openRawResource(resId).bufferedReader().use { Gson().fromJson(it, MoreScreenBase::class.java) }
    return moreScreenBase.groupList
}

fun MoreScreenItem.getTargetUrl(context: Context): String {
    return actionTarget?.let {
        MainConfig.getInstance().getString(it)
    } ?: with(context.resources) { getString(getIdentifier(actionTargetRes, "string", context.packageName)) }
}
