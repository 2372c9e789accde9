/*
 * Fragment that lists recently opened models through AdapterRecent and acts as its OnClickRecent
 * listener. Each onResume refreshes the adapter and swaps between the list and an empty-state
 * text. A tap opens ModelActivity if the main file still exists. If it doesn't, a dialog offers to
 * remove the entry. A long press asks before removing the entry. Both removals go through
 * ItemRecent.deleteFile and then refresh the list.
 */
package com.lorvolin.viewer3d.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolin.viewer3d.ModelActivity;
import com.lorvolin.viewer3d.R;
import com.lorvolin.viewer3d.adapters.AdapterRecent;
import com.lorvolin.viewer3d.interfaces.OnClickRecent;
import com.lorvolin.viewer3d.pojos.ItemRecent;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

public class Recent extends Fragment implements OnClickRecent {

    private TextView emptyText;
    private RecyclerView listRecent;
    private AdapterRecent adapterRecent;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent, container, false);
        adapterRecent = new AdapterRecent(view.getContext(), this);

        emptyText = view.findViewById(R.id.itemsEmpty);

        listRecent = view.findViewById(R.id.listRecent);
        listRecent.setLayoutManager(new LinearLayoutManager(getActivity()));
        listRecent.setAdapter(adapterRecent);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so changes made elsewhere show up here: the
        // preview setting and entries cleared from Settings.
        updateItems();
    }

    /**
     * The adapter is rebound first. Then ItemRecent.isEmpty decides whether the empty text or the
     * list is visible.
     */
    private void updateItems() {
        adapterRecent.update();
        if (ItemRecent.isEmpty(view.getContext())) {
            emptyText.setVisibility(View.VISIBLE);
            listRecent.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listRecent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(ItemRecent item) {
        if (new File(item.getFileMain()).exists()) {
            Intent intent = new Intent(getActivity(), ModelActivity.class);
            // Passes main file, name, files, and type as extras so ModelActivity can reload the
            // same model.
            intent.putExtra("fileMain", item.getFileMain());
            intent.putExtra("name", item.getName());
            intent.putExtra("files", item.getFiles());
            intent.putExtra("type", item.getType());
            startActivity(intent);
        } else dialogNotFound(item);
    }

    @Override
    public void onLongClick(ItemRecent item) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.title_remove);
        builder.setMessage(getString(R.string.title_remove_message, item.getName()));
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_accept, (dialog, which) -> {
            // The entry is removed only after the user accepts. updateItems then rebinds and may
            // switch to the empty text.
            ItemRecent.deleteFile(view.getContext(), item);
            updateItems();
        });
        builder.show();
    }

    /**
     * This dialog has only an accept button, and accepting always deletes the entry.
     */
    private void dialogNotFound(ItemRecent item) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.title_not_found);
        builder.setMessage(R.string.title_not_found_message);
        builder.setPositiveButton(R.string.text_accept, (dialog, which) -> {
            ItemRecent.deleteFile(view.getContext(), item);
            updateItems();
        });
        builder.show();
    }
}
