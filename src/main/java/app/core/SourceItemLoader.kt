package app.core

class SourceItemLoader(private val source: Connection?) : suspend (TalnolorSession) -> TalnolorSession {
    override suspend fun invoke(item: TalnolorSession) : TalnolorSession {
        // When addFilter returns null, the session passes on unchanged.
        return item.addFilter(source) ?: item
    }
}
