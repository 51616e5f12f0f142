/*
 * Each invocation calls prop.Action() anew; nothing is cached between calls.
 */
package app.core

class NewInstanceLambda(val prop: FlyoutActions) : () -> FlyoutActions.Action {
    override fun invoke(): FlyoutActions.Action {
        return prop.Action()
    }
}
