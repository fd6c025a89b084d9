package com.obveria.smuu.view.atuoLocateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list showing itemCount items across its width. The item nearest the middle is
 * snapped to the centre when scrolling stops and becomes the selected one; padding on both ends
 * lets the first and the last item reach the centre too.
 */
public class LocateHorizontalView extends RecyclerView {

    private int itemCount = 7;
    private int itemWidth;
    private int selectPos;
    private LinearLayoutManager layoutManager;
    private Adapter adapter;
    private OnSelectedPositionChangedListener listener;

    public LocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
    }

    /**
     * Number of items that fit across the view.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    /**
     * Position selected and centred when the adapter is set.
     */
    public void setInitPos(int initPos) {
        this.selectPos = initPos;
    }

    /**
     * Shows adapter (which must implement IAutoLocateHorizontalView) with the selected item
     * centred.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        super.setAdapter(new WrapperAdapter());
        layoutManager.scrollToPositionWithOffset(selectPos, 0);
    }

    /**
     * Selects and centres the newest item of a list of size entries.
     */
    public void moveLastIndex(int size) {
        layoutManager.scrollToPositionWithOffset(size - 1, 0);
        select(size - 1);
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        itemWidth = width / itemCount;
        // With the padding, an item whose start sits at the padding edge is centred.
        int padding = (width - itemWidth) / 2;
        setPadding(padding, getPaddingTop(), width - itemWidth - padding, getPaddingBottom());
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        // Find the item closest to the centre; centre it first, select it once it is there.
        int center = getPaddingLeft() + itemWidth / 2;
        View nearest = getChildAt(0);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (Math.abs((child.getLeft() + child.getRight()) / 2 - center) < Math.abs((nearest.getLeft() + nearest.getRight()) / 2 - center)) {
                nearest = child;
            }
        }
        int distance = (nearest.getLeft() + nearest.getRight()) / 2 - center;
        if (distance != 0) {
            smoothScrollBy(distance, 0);
        } else {
            select(getChildAdapterPosition(nearest));
        }
    }

    private void select(int position) {
        boolean changed = position != selectPos;
        selectPos = position;
        // A payload keeps the item views in place while their selection state is bound again.
        getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), "select");
        if (changed && listener != null) {
            listener.selectedPositionChanged(position);
        }
    }

    /**
     * Sizes the wrapped adapter's items to a slot and tells it, on every bind, whether the item is
     * the selected one.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int count) {
                notifyItemRangeChanged(positionStart, count);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int count) {
                notifyItemRangeInserted(positionStart, count);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int count) {
                notifyItemRangeRemoved(positionStart, count);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int count) {
                notifyDataSetChanged();
            }
        };

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            ((IAutoLocateHorizontalView) adapter).getItemView().getLayoutParams().width = itemWidth;
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.itemView.getLayoutParams().width = itemWidth;
            adapter.onBindViewHolder(holder, position);
            ((IAutoLocateHorizontalView) adapter).onViewSelected(position == selectPos, position, holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * Implemented by the adapters shown in this view.
     */
    public interface IAutoLocateHorizontalView {
        /**
         * The item view created last, sized here to one slot.
         */
        View getItemView();

        /**
         * Called on every bind with the adapter's own holder. pos and position are both the data
         * position, as the list has no items of its own at the ends.
         */
        void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int position);
    }
}
