/*
 * Pushes a LoadingViewModel's four LiveData values into the loading layout: the loading flag sets
 * the root's visibility, and the message, font family and text size go to the text view. Changes
 * arrive through onFieldChange or setViewModel, which set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits and refreshes only the views whose
 * bits are set. Other than in the constructor, mDirtyFlags is read and written under the instance
 * lock.
 */
package com.jaltezo.common.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jaltezo.common.BR;
import com.jaltezo.common.LoadingViewModel;
import com.jaltezo.common.R;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.common.ui.loader.AVLoadingIndicatorView;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class LoadingBindingImpl extends LoadingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final JalteZoTextView mboundView1;
    /**
     * The bits are 1 for text size, 2 for font family, 4 for the loading flag and 8 for the
     * message (one per LiveData slot), 16 for a new view model and 32 for a full refresh. Each
     * per-view mask combines its own bit with 16 and 32, so 49 = 32|16|1.
     */
    private long mDirtyFlags;

    public LoadingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects three views: index 0 is the root, 1 is the tagged text view and 2
        // is the loader, placed there by sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of LiveData slots, ids 0 to 3, matching the cases in onFieldChange.
        super(bindingComponent, root, 4, (RelativeLayout) bindings[0], (AVLoadingIndicatorView) bindings[2]);
        this.mDirtyFlags = -1L;
        this.blurRootView.setTag(null);
        this.mboundView1 = (JalteZoTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Leaves only bit 32 set, so the first executeBindings refreshes every view.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Flags are copied and cleared in one locked step, so a change arriving during the
            // pass sets fresh bits for the next rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String viewModelLoadingMessage = null;
        String viewModelFontFamily = null;
        String viewModelDetailsTextSize = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading = false;
        LoadingViewModel viewModel = this.mViewModel;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;

        if ((63L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 49L) != 0L) {
                LiveData detailsTextSize = null;
                if (viewModel != null) {
                    detailsTextSize = viewModel.getDetailsTextSize();
                }

                // Swaps the LiveData observed in slot 0 for the current view model's, so later
                // changes to it reach onFieldChange with localFieldId 0; a null unregisters the
                // slot.
                this.updateLiveDataRegistration(0, detailsTextSize);
                if (detailsTextSize != null) {
                    viewModelDetailsTextSize = (String) detailsTextSize.getValue();
                }
            }

            if ((dirtyFlags & 50L) != 0L) {
                LiveData fontFamily = null;
                if (viewModel != null) {
                    fontFamily = viewModel.getFontFamily();
                }

                this.updateLiveDataRegistration(1, fontFamily);
                if (fontFamily != null) {
                    viewModelFontFamily = (String) fontFamily.getValue();
                }
            }

            if ((dirtyFlags & 52L) != 0L) {
                LiveData isLoading = null;
                if (viewModel != null) {
                    isLoading = viewModel.isLoading();
                }

                this.updateLiveDataRegistration(2, isLoading);
                // safeUnbox turns a missing view model or a null value into false, which hides the
                // overlay.
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading =
                        ViewDataBinding.safeUnbox(isLoading != null ? (Boolean) isLoading.getValue() : null);
                if ((dirtyFlags & 52L) != 0L) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading) {
                        dirtyFlags |= 128L;
                    } else {
                        dirtyFlags |= 64L;
                    }
                }

                // visible while loading, gone otherwise
                viewModelIsLoadingViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 56L) != 0L) {
                LiveData loadingMessage = null;
                if (viewModel != null) {
                    loadingMessage = viewModel.getLoadingMessage();
                }

                this.updateLiveDataRegistration(3, loadingMessage);
                if (loadingMessage != null) {
                    viewModelLoadingMessage = (String) loadingMessage.getValue();
                }
            }
        }

        // If only isLoading changed, the flags are 4: 4 & 52 is non-zero, so visibility updates,
        // while 4 & 49, 4 & 50 and 4 & 56 are zero, so the text view is left alone.
        if ((52L & dirtyFlags) != 0L) {
            this.blurRootView.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }

        if ((dirtyFlags & 56L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, viewModelLoadingMessage);
        }

        if ((dirtyFlags & 50L) != 0L) {
            JalteZoTextView.setWlFontFamily(this.mboundView1, viewModelFontFamily);
        }

        if ((dirtyFlags & 49L) != 0L) {
            JalteZoTextView.setWlTextSize(this.mboundView1, viewModelDetailsTextSize);
        }

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each LiveData slot to its handler; returning true tells the base class a rebind is
        // needed.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelDetailsTextSize((MutableLiveData) object, fieldId);
            case 1:
                return this.onChangeViewModelFontFamily((MutableLiveData) object, fieldId);
            case 2:
                return this.onChangeViewModelIsLoading((MutableLiveData) object, fieldId);
            case 3:
                return this.onChangeViewModelLoadingMessage((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModelDetailsTextSize(MutableLiveData<String> ViewModelDetailsTextSize, int fieldId) {
        // Only whole-value change notifications (BR._all) mark the text size dirty; other field
        // ids are ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelFontFamily(MutableLiveData<String> ViewModelFontFamily, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelIsLoading(MutableLiveData<Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeViewModelLoadingMessage(MutableLiveData<String> ViewModelLoadingMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // viewModel is this layout's only variable; any other id returns false, so callers know it
        // was not applied.
        if (BR.viewModel == variableId) {
            this.setViewModel((LoadingViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(LoadingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 16 is in all four masks, so the next pass re-reads and re-registers every
            // LiveData of the new view model.
            this.mDirtyFlags |= 16L;
        }

        // Notifies observers of this binding that its viewModel property changed, then schedules
        // the rebind.
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    static {
        sIncludes = null;
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        // Only the loader is found by id; the root and the text view are reached through their
        // binding tags, which the constructor then clears.
        viewsWithIds.put(R.id.loader, 2);
    }
}
