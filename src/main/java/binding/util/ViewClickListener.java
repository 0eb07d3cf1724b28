package binding.util;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener of the ViewBinding classes: ButterKnife's, which drops a second click posted in
 * the same frame.
 */
public abstract class ViewClickListener extends DebouncingOnClickListener {
}
