package app.core

class ModeSwitch(private val controller: OnlineOfflineViewModel): RequestFilter<RequestParams2> {

	override fun accepts(t: RequestParams2): Boolean {
		// Params of any other type fail the cast and throw.
		return isNone(t as ConnectionRequestParams)
	}

	fun isNone(params: ConnectionRequestParams): Boolean {
		return controller.offlineSource.setConnection(params).code == RequestError.RequestErrorCode.NONE
	}

	override var isActive: Boolean
		get() {
		return controller.activeSource == controller.offlineSource
	}
		set(variable) {
			controller.activeSource = if (variable) controller.offlineSource else controller.onlineSource
		}

	override fun validate(t: RequestParams2): Boolean {
		val params = t as ConnectionRequestParams
		// Valid only when the online source reports an error while the offline source reports
		// none.
		return controller.onlineSource.setConnection(params).isError &&
			isNone(params)
	}

}
