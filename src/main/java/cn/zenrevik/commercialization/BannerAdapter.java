package cn.zenrevik.commercialization;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of the looping banner. With more than one item the positions run on without end and map
 * back to the data with position % size; a single item is shown once. Pages come from the
 * BannerItemFactory, clicks go to the BannerClickListener with the data index.
 */
public class BannerAdapter<T> extends RecyclerView.Adapter<BannerViewHolder<T>> {
    private final BannerItemFactory<T> factory;
    private final List<T> data;
    private BannerClickListener clickListener;

    public BannerAdapter(BannerItemFactory<T> factory, List<T> data) {
        this.factory = factory;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setItemClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    private int getDataSize() {
        return data == null ? 0 : data.size();
    }

    private int toIndex(int position) {
        int size = getDataSize();
        return size == 0 ? 0 : position % size;
    }

    @Override
    public int getItemCount() {
        int size = getDataSize();
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override
    public int getItemViewType(int position) {
        return factory.getItemViewType(toIndex(position));
    }

    @NonNull
    @Override
    public BannerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BannerViewHolder<T> holder = factory.createViewHolder(parent, viewType);
        holder.initViews(holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerViewHolder<T> holder, int position) {
        final int index = toIndex(position);
        holder.bind(data.get(index));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBannerClick(index);
                }
            }
        });
    }
}
