package app.core

class RequestParamsHandler(
    val owner: OptionViewBuilder<RequestParams2>,

) : (RequestParams2)->Unit
{
    override fun invoke(requestParams: RequestParams2)
    {
        // Any params change resets the whole option tree from its root group.
        owner.resetGroupOnChange(owner.rootUiGroup, requestParams)
    }
}
