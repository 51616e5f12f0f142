/*
 * A shared function-reference object that forwards a context and a connection to
 * ExportUtils.forSMS. The constructor records arity two, the owner class, the name and the JVM
 * signature.
 */
package app.core

import android.content.Context
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SmsShareFunction :
    FunctionReferenceImpl(
        2,
        ExportUtils::class.java,
        "forSMS",
        "forSMS(Landroid/content/Context;Lde/talnolor/data/Connection;)V",
        0
    ),
    Function2<Context, Connection, Unit> {

    override fun invoke(context: Context, connection: Connection) {
        ExportUtils.forSMS(context, connection)
    }

    companion object {
        @JvmField
        val INSTANCE = SmsShareFunction()
    }
}
