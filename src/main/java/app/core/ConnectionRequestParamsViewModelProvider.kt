/*
 * Each invoke asks the scope provider again and builds a new view model from that scope's
 * dataSource.
 */
package app.core

class ConnectionRequestParamsViewModelProvider(
  private val mViewModelScopeProvider: () -> ConnectionRequestParamsViewModel.Scope
) : () -> ConnectionRequestParamsViewModel{
  override fun invoke(): ConnectionRequestParamsViewModel {
   val mViewModelScope = mViewModelScopeProvider()
    return ConnectionRequestParamsViewModel(mViewModelScope.dataSource)
  }
}
