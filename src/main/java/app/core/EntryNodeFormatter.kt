package app.core

object EntryNodeFormatter : (TreeAdapter.Node) -> CharSequence {
    override fun invoke(node: TreeAdapter.Node): CharSequence {
        // Any node that is not a NamedValue throws ClassCastException.
        return (node as NamedValue).let { "${it.name} = ${it.value}" }
    }
}
