/*
 * Fragment that shows the built-in shapes list through ShapesAdapter2 and opens ModelActivity for
 * the tapped shape. The row position is the only data passed along.
 */
package com.lorvolin.viewer3d.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.ModelActivity;
import com.lorvolin.viewer3d.R;
import com.lorvolin.viewer3d.adapters.ShapesAdapter2;
import com.lorvolin.viewer3d.interfaces.OnClick;

public class Shapes extends Fragment implements OnClick {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shapes, container, false);

        RecyclerView shapesRecycler = view.findViewById(R.id.shapesRecycler);
        shapesRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        shapesRecycler.setAdapter(new ShapesAdapter2(this));
        return view;
    }

    @Override
    public void onClick(int pos) {
        Intent intent = new Intent(getActivity(), ModelActivity.class);
        // Only "typeShape" is set, with 0 for the cube and 1 for the pyramid as ShapesAdapter2
        // orders them. None of the file extras that Recent sends are included.
        intent.putExtra("typeShape", pos);
        startActivity(intent);
    }
}
