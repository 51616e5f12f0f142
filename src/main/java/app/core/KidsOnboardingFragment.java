/*
 * Kids app onboarding screen with a fixed sequence of pages held in an activity-scoped
 * SlideViewModel. onAttach builds the pages. onViewCreated binds a pager that can't be swiped, its
 * page indicator, the previous, next and close buttons, and the back key to the view model's
 * LiveData. Every page change goes through selectItem; observers of selectedIndex then move the
 * pager and enable back handling. Close stores the "kidsAppOnboarding" setting and navigates to
 * the top route.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.ui.view.DisableableViewPager;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KidsOnboardingFragment extends ViewBindingAdapters {
    /**
     * Scoped to the activity, so it outlives this fragment's view, and onAttach refills its items
     * on every attach.
     */
    public SlideViewModel viewModel;

    private void finishOnboarding(View view) {
        AppPreferences.getInstance().appSettingsStorage.put("kidsAppOnboarding", "1");
        // With no top route the setting is still stored, but the screen stays where it is.
        TaggedPopulator populator = getViewNavigator().getTopRoute();
        if (populator != null) {
            getViewNavigator().navigateTo(populator);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.viewModel = new ViewModelProvider(requireActivity()).get(SlideViewModel.class);
        ArrayList arrayList = new ArrayList();
        arrayList.add(new OnboardingPermissionPage(this));
        // If building this page throws NullPointerException, the page is left out: five pages
        // remain, and each later page moves up one index.
        try {
            arrayList.add(new EmergencyContactsPage(this));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        arrayList.add(new AvatarOnboardingPage(this, getViewNavigator()));
        // Two instances of the same page class, one for the home page and then one for the
        // favorite page.
        arrayList.add(new TakeMeThereOnboardingPage(this, getViewNavigator(), TakeMeThereOnboardingPage.OnboardingPage.HomePage.INSTANCE));
        arrayList.add(new TakeMeThereOnboardingPage(this, getViewNavigator(), TakeMeThereOnboardingPage.OnboardingPage.FavoritePage.INSTANCE));
        arrayList.add(new LazyInflatedView(this, R.layout.haf_view_kidsapp_onboarding_page_done));
        this.viewModel.setItems(arrayList);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.haf_screen_kids_app_onboarding, viewGroup, false);
        // Only the top padding is replaced, by the status bar inset, so the content starts below
        // the status bar.
        view.setPadding(view.getPaddingLeft(), ViewUtils.getStatusBarTopInset(requireActivity()), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    @Override
    public final void onPermissionsResult(Map<String, Boolean> map) {
        Integer selectedIndex = (Integer) this.viewModel.getSelectedIndex().getValue();
        // Results reach only the selected page. A null selection leaves page null, so the
        // instanceof test fails and the results go nowhere.
        BasePage page = selectedIndex == null ? null : this.viewModel.getItems().get(selectedIndex.intValue());
        if (page instanceof ProductFilterListener) {
            ((ProductFilterListener) page).onFiltersChanged(map);
        }
    }

    @Override
    public final boolean hidesAppBarOnShow() {
        return true;
    }

    @Override
    public final boolean supportsBottomNavigation() {
        return false;
    }

    @Override
    public final boolean supportsNavigationBanner() {
        return false;
    }

    @Override
    public final boolean supportsNavigationDrawer() {
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        List items = this.viewModel.getItems();
        ListPagerAdapter listPagerAdapter = new ListPagerAdapter(items);
        final DisableableViewPager disableableViewPager = (DisableableViewPager) view.findViewById(R.id.navigation_swipe);
        // Swiping is turned off, so the pager moves only through updatePage.
        disableableViewPager.setPagingEnabled(false);
        disableableViewPager.setAdapter(listPagerAdapter);
        ((CirclePageIndicator) view.findViewById(R.id.navigation_page_indicator)).setViewPager(disableableViewPager);
        final View previousButton = view.findViewById(R.id.button_previous_item);
        setVisibilityBinding(previousButton, this.viewModel.getHasPrevious());
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // On the first page this asks for index -1, which updatePage ignores.
                KidsOnboardingFragment.this.viewModel.selectItem(disableableViewPager.getCurrentItem() - 1);
            }
        });
        final View nextButton = view.findViewById(R.id.button_next_item);
        setVisibleOrGoneBinding(nextButton, this.viewModel.getHasNext());
        setEnabledBinding(nextButton, this.viewModel.getActiveItemFlag());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // the current page decides when the pager may move on
                ((BasePage) items.get(disableableViewPager.getCurrentItem())).postAction(new Runnable() {
                    @Override
                    public final void run() {
                        // The index is read when the page runs this action, not at the click, so a
                        // page change in between shifts the target.
                        KidsOnboardingFragment.this.viewModel.selectItem(disableableViewPager.getCurrentItem() + 1);
                    }
                });
            }
        });
        View closeButton = view.findViewById(R.id.button_close);
        // Shown only on the last item; this listener is the only caller of finishOnboarding.
        setVisibleOrGoneBinding(closeButton, this.viewModel.getIsLastItem());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                KidsOnboardingFragment.this.finishOnboarding(view2);
            }
        });
        this.viewModel.getSelectedIndex().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                KidsOnboardingFragment.this.updatePage(listPagerAdapter, disableableViewPager, (Integer) obj);
            }
        });
        // Starts disabled. The second observer below enables it from index 1 on, so on the first
        // page the back key falls through to the activity's other handlers. Because it is
        // registered with the view's lifecycle, it is removed together with the view.
        final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public final void handleOnBackPressed() {
                KidsOnboardingFragment.this.viewModel.selectItem(disableableViewPager.getCurrentItem() - 1);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
        this.viewModel.getSelectedIndex().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Integer index = (Integer) obj;
                boolean backEnabled = false;
                // Example: index 0 or null disables back handling; index 2 enables it, and back
                // then selects index 1.
                if (index != null && index.intValue() > 0) {
                    backEnabled = true;
                }
                onBackPressedCallback.setEnabled(backEnabled);
            }
        });
    }

    private void updatePage(ListPagerAdapter listPagerAdapter, DisableableViewPager disableableViewPager, Integer index) {
        // Example: with six pages only indexes 0 to 5 move the pager; -1 from the first page or 6
        // from the last is ignored. The keyboard is hidden before the switch.
        if (index != null && index.intValue() >= 0 && index.intValue() < listPagerAdapter.items.size()) {
            AppUtils.hideKeyboard(requireContext(), disableableViewPager);
            disableableViewPager.setCurrentItemIgnoreDisabled(index.intValue());
        }
    }
}
