package app.core

class RequestParamsHandler<RP : RequestParams2>(
    val owner: OptionViewBuilder<RP>,

) : (RP)->Unit
{
    override fun invoke(requestParams: RP)
    {
        // Resets every option of the whole option tree from its root group.
        owner.resetGroupOptions(owner.rootUiGroup, requestParams)
    }
}
