/*
 * Drives one shared Dialog for saving, loading or deleting figures held in a FigureStore. launch
 * picks the layout by mode: save shows a name field whose OK button stores the MeasureView's
 * current figure, while load and delete show a single-choice list whose action button starts
 * disabled. figureListClickListener records the tapped position in selectedFigure and enables that
 * button, so a row must be picked before the load or delete listener acts on the index. destroy
 * calls figureStore.save, which the add and remove paths here never call themselves.
 */
package brivanex.brivanex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

public class FigureStorageHandler {
	public OkButtonListener okButtonListener;
	public DeleteButtonListener deleteButtonListener;

	/**
	 * Position last tapped in the list, read by the load and delete listeners and changed only by
	 * a new tap.
	 */
	int selectedFigure;
	ListView figureList;
	FigureStore figureStore;
	Context context;
	Dialog dialog;

	MeasureView measureView;

	public static final int MODE_SAVE = 0;
	public static final int MODE_LOAD = 1;
	public static final int MODE_DELETE = 2;

	public FigureStorageHandler(Context context, MeasureView measureView, Dialog dialog) {
		this.figureStore = new FigureStore(context);
		this.context = context;
		this.measureView = measureView;
		this.dialog = dialog;
	}

	/**
	 * Any mode other than MODE_SAVE opens the list, and within that only MODE_LOAD gets the OK
	 * action, so every other value, not just MODE_DELETE, gets delete.
	 */
	public void launch(int mode) {
		if (mode == MODE_SAVE) {
			dialog.setContentView(R.layout.text_popup);
			dialog.setTitle(context.getString(R.string.enter_figure_name));
			dialog.setCancelable(true);

			EditText editText = (EditText) dialog.findViewById(R.id.figureName);
			Button okButton = (Button) dialog.findViewById(R.id.okButton);
			okButton.setOnClickListener(new SaveFigureListener(editText));
			View.OnClickListener cancellistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			};
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(cancellistener);
			dialog.show();
		} else {
			dialog.setContentView(R.layout.figure_list);
			dialog.setTitle(context.getString(R.string.figures));
			dialog.setCancelable(true);

			figureList = (ListView) dialog.findViewById(R.id.figureList);
			figureList.setOnItemClickListener(figureListClickListener);
			populateFigureList();

			if (mode == MODE_LOAD) {
				Button actionButton = (Button) dialog
						.findViewById(R.id.actionButton);
				actionButton.setText(context.getString(R.string.ok));
				okButtonListener = new OkButtonListener();
				actionButton.setOnClickListener(okButtonListener);
				actionButton.setEnabled(false);
			} else {
				Button actionButton = (Button) dialog
						.findViewById(R.id.actionButton);
				actionButton.setText(context.getString(R.string.delete));
				deleteButtonListener = new DeleteButtonListener();
				actionButton.setOnClickListener(deleteButtonListener);
				actionButton.setEnabled(false);
			}

			final Dialog dialog = this.dialog;
			View.OnClickListener cancellistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			};
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(cancellistener);

			dialog.show();
		}
	}

	public AdapterView.OnItemClickListener figureListClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// Checking the row shows the choice in the single-choice list, and enabling the button
			// here is the only step that unlocks load or delete.
			figureList.setItemChecked(position, true);
			selectedFigure = position;
			Button actionButton = (Button)dialog.findViewById(R.id.actionButton);
			actionButton.setEnabled(true);
		}
	};


	public void populateFigureList() {

		@SuppressWarnings("deprecation")
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.select_dialog_singlechoice);

		for (int n = 0; n < figureStore.getSize(); n++) {
			adapter.add(figureStore.getName(n));
		}

		ListView figureList = (ListView) dialog.findViewById(R.id.figureList);
		figureList.setAdapter(adapter);
	}

	public void destroy() {
		figureStore.save();
	}


	public class OkButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Figure figure = figureStore.getFigure(selectedFigure);
			measureView.setMode(1);
			measureView.setFigure(figure);
			dialog.cancel();
		}
	}


	public class DeleteButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			figureStore.removeFigure(selectedFigure);
			// After a removal the list is rebuilt and the button disabled again, because
			// selectedFigure still holds the removed index and could point at a different figure
			// or past the end. When the store is empty, for example after deleting the only
			// figure, the size is 0 and the dialog closes instead.
			if (figureStore.getSize() > 0) {
				populateFigureList();
				Button actionButton = (Button)dialog.findViewById(R.id.actionButton);
				actionButton.setEnabled(false);
			} else {
				dialog.cancel();
			}
		}
	}

	private class SaveFigureListener implements View.OnClickListener {
		private String name;
		EditText editText;

		public SaveFigureListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			// The name is taken exactly as typed at the moment OK is pressed, empty text included.
			name = editText.getText().toString();
			figureStore.addFigure(measureView.getFigure(), name);
			dialog.cancel();
		}
	}
}
