/*
 * Builds a menu screen from a raw resource configuration of groups and items, and sends item
 * clicks to screens, dialogs, web views, other apps or a browser. The Factory stores the
 * configuration and title resource IDs in the fragment arguments. onCreateView sets the title,
 * then addGroups triggers the lazy parsing of the configuration and inflates one container per
 * group, with an optional heading and one button per item. Each button click goes to
 * onItemClicked, which switches on the item's action type and uses the fragment's context and view
 * navigator, so it must run while the fragment is attached.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.data.more.MoreActionType
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.ui.view.SettingsButton
import de.talnolor.app.MainConfig
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.UrlUtils
import de.talnolor.utils.getMoreScreenGroups
import de.talnolor.utils.getTargetUrl
import de.talnolor.utils.viewUrl
import de.talnolor.utils.getDrawableByName
import de.talnolor.utils.getResourceStringByName

/**
 * Screen which shows the more items configured in resources/raw/haf_config_more_screen
 */
class MoreScreen: BaseScreenFragment() {

    /**
     * factory class to create new MoreScreen instances
     */
    class Factory {
        companion object {
            /**
             * This is the sentinel for a missing configuration ID; groups rejects it by throwing.
             */
            const val DEFAULT_VALUE = -1

            /**
             * creates a [MoreScreen]
             *
             * @param screenConfigResId resource ID for the configuration of the more screen
             * @param titleResId resource ID of the title (tab title) [String]
             */
            @JvmOverloads
            fun newInstance(screenConfigResId: Int = R.raw.haf_config_more_screen,
                            titleResId: Int = R.string.haf_nav_title_more): MoreScreen {
                // Both IDs go into the arguments bundle rather than into fields, so they survive
                // fragment recreation.
                return MoreScreen().apply {
                    arguments = bundleOf(EXTRA_CONFIG_RES_ID to screenConfigResId, EXTRA_TITLE_RES_ID to titleResId)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_CONFIG_RES_ID = "EXTRA_CONFIG_RES_ID"
        private const val EXTRA_TITLE_RES_ID = "EXTRA_TITLE_RES_ID"

        /**
         * callback for pressing menu entries
         */
        private fun onItemClicked(screen: MoreScreen, item: MoreScreenItem, view: View) {
            // Action types not listed here do nothing.
            when (item.actionType) {
                MoreActionType.SCREEN -> {
                    if(item.actionTarget != null) {
                        // Targets that show a dialog or navigate by themselves give null here, as
                        // do unknown targets, so only real fragments reach the navigator below.
                        val fragment: BaseScreenFragment? = when (item.actionTarget) {
                            "settings" -> SettingsFragment()
                            "whatsnew" -> {
                                WhatsNewDialog(screen.requireActivity()).dialog.show(); null
                            }
                            "tutorial" -> {
                                TutorialDialog(screen.context).show(); null
                            }
                            "privacy" -> WebViewScreen.WebViewScreenBuilder(
                                UrlBuilder.resolveUrl(
                                    screen.requireContext(),
                                    screen.requireContext().getString(R.string.haf_privacy_link_url)
                                )
                            )
                                .withTitle(screen.requireContext().getString(R.string.haf_nav_title_privacy))
                                .withDarkMode()
                                .build()

                            "appinfo" -> AppInfoFragment()

                            "imprint" -> {
                                Info.execute(screen.requireActivity(), screen.getViewNavigator(), true)
                                null
                            }

                            "networkmaps" -> NetworkMaps.createScreen(
                                screen.requireActivity()
                            )

                            "webviewticketing" -> {
                                val title = screen.requireContext().getResourceStringByName(item.title,
                                    "")
                                TicketTabsFragment().apply {
                                    setTitle(title)
                                }
                            }

                            else -> null
                        }

                        // run returns true only after showView has been called; a null fragment
                        // skips it and the elvis operator gives false.
                        val newFragmentOpened = fragment?.run {
                            screen.getViewNavigator().showView(this, 7)
                            true
                        } ?: false
                        // If nothing was opened, execution drops out of the when and the method
                        // ends, since no code follows it.
                        if (newFragmentOpened) {
                            return
                        }
                    } else {
                        //no action target
                        return
                    }
                }

                MoreActionType.WEBVIEW -> {
                    // A missing extBrowser flag is treated as false, so the link opens in the
                    // in-app web view.
                    val extBrowser = item.extBrowser ?: false

                    // The item's target URL is resolved and its system parameters are replaced.
                    // The result is asserted non-null, so a null result throws here.
                    val url =
                        UrlUtils.replaceSystemParams(
                            screen.requireContext(),
                            item.getTargetUrl(
                                screen.requireContext()
                            )
                        )!!
                    // When true, the URL goes to viewUrl; otherwise a titled WebViewScreen is
                    // pushed through the navigator.
                    if (extBrowser) {
                        screen.requireContext().viewUrl(url)
                        return
                    } else {
                        val title = screen.requireContext().getResourceStringByName(item.title,
                            "")
                        WebViewScreen.WebViewScreenBuilder(
                            url
                        )
                            .withTitle(title)
                            .build().run {
                                screen.getViewNavigator().showView(this, 7)
                            }
                        return
                    }
                }

                MoreActionType.APP -> {
                    // actionTarget is used as a MainConfig key, not as the app ID itself. When the
                    // key has no value, nothing is opened.
                    val id = MainConfig.getInstance().getString(item.actionTarget, null)
                    if (id != null)
                        IntentUtils.openAppById(screen.requireContext(), id, true)
                    return
                }

                MoreActionType.CUSTOM_TAB -> {
                    val url =
                        UrlUtils.replaceSystemParams(
                            screen.requireContext(),
                            item.getTargetUrl(screen.requireContext())
                        )!!
                    // The URL is resolved the same way as in WEBVIEW, but it is opened through the
                    // external browser manager.
                    ExternalBrowserManagerFactory.create()
                        .openUrl(
                            screen.requireContext(),
                            url
                        )
                }

                else -> {}
            }
        }
    }

    /**
     * Parsed once, on first access in addGroups during onCreateView, when the arguments and
     * resources are available.
     */
    private val groups: List<MoreScreenGroup>? by lazy {
        val resources = resources
        val configId: Int = requireArguments().getInt(EXTRA_CONFIG_RES_ID, Factory.DEFAULT_VALUE)
        // A missing EXTRA_CONFIG_RES_ID reads as -1 and fails at once instead of showing an empty
        // screen.
        if (configId == Factory.DEFAULT_VALUE) {
            throw IllegalArgumentException("MoreScreen requires a valid configuration file")
        }
        return@lazy resources.getMoreScreenGroups(configId)
    }

    init {
        enableDefaultMenuActions()
    }

    private fun addGroups(inflater: LayoutInflater, container: ViewGroup) {
        // A null parse result gives no groups and an empty screen.
        for (group in groups.orEmpty()) {
            // attachToRoot is false here and below; each view is added explicitly, so the group is
            // filled before it is placed in the container.
            val viewGroup =
                inflater.inflate(R.layout.haf_group_container_more, container, false) as LinearLayout
            // Groups with an empty title get no heading view.
            if (group.title.isNotEmpty()) {
                val groupView = inflater.inflate(R.layout.haf_group_title_more, viewGroup, false) as TextView

                groupView.text = groupView.context.getResourceStringByName(group.title, "")
                viewGroup.addView(groupView)
            }

            for (item in group.itemList) {
                val itemView = inflater.inflate(R.layout.haf_settings_button_more, viewGroup, false) as SettingsButton

                itemView.setDescription(itemView.context.getResourceStringByName(item.desc, ""))
                itemView.setTitle(itemView.context.getResourceStringByName(item.title, ""))
                itemView.setIcon(itemView.context.getDrawableByName(item.icon))
                // The listener captures this fragment and the item and passes them to the
                // companion's onItemClicked.
                itemView.setOnClickListener { view: View -> onItemClicked(this, item, view) }
                viewGroup.addView(itemView)
                // The last button of each group hides its divider, so no divider shows below the
                // group's end.
                if (item == group.itemList.last()) {
                    itemView.setDividerVisible(false)
                }
            }
            container.addView(viewGroup)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets the tab title from the title resource ID stored by the Factory, before the view is
        // built.
        setTitle(requireContext().resources.getString(requireArguments().getInt(EXTRA_TITLE_RES_ID)))
        val root = inflater.inflate(R.layout.haf_screen_more, container, false) as ViewGroup
        val listContainer = root.findViewById<View?>(R.id.container_more_screen) as ViewGroup
        addGroups(inflater, listContainer)
        return root
    }
}
