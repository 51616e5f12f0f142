package app.core

class ModeSwitch(private val controller: OnlineOfflineViewModel): RequestFilter<ConnectionRequestParams> {

	override fun accepts(t: ConnectionRequestParams): Boolean {
		return isNone(t)
	}

	fun isNone(params: ConnectionRequestParams): Boolean {
		return controller.offlineSource.createTask(params).code == RequestError.RequestErrorCode.NONE
	}

	override fun isActive(): Boolean {
		return controller.dataSource == controller.offlineSource
	}

	override fun setActive(variable: Boolean) {
		controller.dataSource = if (variable) controller.offlineSource else controller.onlineSource
	}

	override fun validate(params: ConnectionRequestParams): Boolean {
		// Valid only when the online source reports an error while the offline source reports
		// none.
		return controller.onlineSource.createTask(params).isError &&
			isNone(params)
	}

}
