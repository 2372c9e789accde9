/*
 * Lists a fixed set of two built-in shapes, each with an icon and a title, and passes the tapped
 * row's position to an OnClick listener. It reuses the recent-item row layout and hides that
 * layout's file line.
 */
package com.lorvolin.viewer3d.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.R;
import com.lorvolin.viewer3d.interfaces.OnClick;
import com.lorvolin.viewer3d.pojos.ItemShape;

import java.util.ArrayList;

public class ShapesAdapter2 extends RecyclerView.Adapter<ShapesAdapter2.ViewHolder> {

    private final OnClick listener;
    private final ArrayList<ItemShape> shapes = new ArrayList<>();

    /**
     * Order is meaningful: position 0 is the cube and position 1 the pyramid. The listener gets
     * only the position, not the ItemShape.
     */
    public ShapesAdapter2(OnClick listener) {
        this.listener = listener;
        this.shapes.add(new ItemShape(R.drawable.ic_icon, R.string.text_cube));
        this.shapes.add(new ItemShape(R.drawable.ic_pyramid, R.string.text_pyramid));
    }

    @NonNull
    @Override
    public ShapesAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShapesAdapter2.ViewHolder h, int pos) {
        h.title.setText(shapes.get(pos).getTitle());
        h.imageView.setImageResource(shapes.get(pos).getResource());
        // Sends the adapter position itself, which the Shapes fragment passes on as the shape
        // type.
        h.itemView.setOnClickListener(v -> listener.onClick(pos));

        // Clears the title's end drawable, which this layout can carry from the recent-list
        // styling.
        h.title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title;

        public ViewHolder(@NonNull View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            title = v.findViewById(R.id.titleRecent);

            // Set once when the holder is created. Binding never changes these views, so every
            // shape row keeps the image shown and the file line hidden.
            imageView.setVisibility(View.VISIBLE);
            v.findViewById(R.id.containFiles).setVisibility(View.GONE);
        }
    }
}
