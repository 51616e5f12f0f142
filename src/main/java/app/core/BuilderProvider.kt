/*
 * Acts as a factory function that returns a new ShowViewCommand for the wrapped fragment on each
 * call.
 */
package app.core

import app.core.NavigationTarget.NavigationCommand
import app.core.NavigationTarget.NavigationCommand.ShowViewCommand

class BuilderProvider(private val source: BaseScreenFragment) : () -> NavigationCommand {
    override fun invoke(): NavigationCommand = ShowViewCommand(source)
}
