/*
 * Returns a new LoadState2 that copies loading, error and state from the given one. Its second
 * value comes from sorter.setSortType(sortType).
 */
package app.core

import de.talnolor.data.TalnolorDataTypes

class ConnectionListCoroutine(private val resultFactory: LoadState2, private val sorter: ResultItem,
private val sortType: TalnolorDataTypes.ConnectionSortType?) {

fun run(): LoadState2 {
   return LoadState2(
    resultFactory.loading,
     sorter.setSortType(sortType),
     resultFactory.error,
     resultFactory.state
)
}

    }
