/*
 * Function value that passes a context and connection straight to ExportUtils.forMail.
 */
package app.core

import android.content.Context

val ForMailReference = fun(context: Context, connection: Connection) {
    ExportUtils.forMail(
        context,
        connection
    )
}
