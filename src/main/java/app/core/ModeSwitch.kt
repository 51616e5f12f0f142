/*
 * Toggles the controller's data source between offline and online, and filters requests by whether
 * the offline source builds a task for them with error code NONE.
 */
package app.core

class ModeSwitch(private val controller: OnlineOfflineViewModel): RequestFilter<ConnectionRequestParams> {

	override fun accepts(params: ConnectionRequestParams): Boolean {
		return isNone(params)
	}

	fun isNone(params: ConnectionRequestParams): Boolean {
		return controller.offlineSource.createTask(params).code == RequestError.RequestErrorCode.NONE
	}

	override fun isActive(): Boolean {
		return controller.dataSource == controller.offlineSource
	}

	override fun setActive(active: Boolean) {
		controller.dataSource = if (active) controller.offlineSource else controller.onlineSource
	}

	/**
	 * Passes only when the online task for these params is an error and the offline task has code
	 * NONE.
	 */
	override fun validate(params: ConnectionRequestParams): Boolean {
		return controller.onlineSource.createTask(params).isError &&
			isNone(params)
	}

}
