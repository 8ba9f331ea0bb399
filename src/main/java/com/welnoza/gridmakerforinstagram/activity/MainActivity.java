package com.welnoza.gridmakerforinstagram.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.welnoza.gridmakerforinstagram.R;
import com.welnoza.gridmakerforinstagram.adapter.Grid_Select_Adapter;

/**
 * The start: shows the grids that have a screen, asks for a picture when one is tapped, and opens
 * that grid's screen with the picture. The request code of the pick is the grid's position.
 */
public class MainActivity extends Activity implements OnItemClickListener
{
	// Grid_Select_Adapter labels these "3 x 3", "3 x 2", "3 x 1" and "2 x 2"; its fifth label has
	// no screen.
	int[] iconn = { R.drawable.grid_33, R.drawable.grid_32, R.drawable.grid_31, R.drawable.grid_22 };
	Class<?>[] screens = { MakeImagePart_33.class, MakeImagePart_32.class, MakeImagePart_31.class, MakeImagePart_22.class };
	int[] row = { 3, 2, 1, 2 };
	int[] column = { 3, 3, 3, 2 };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		GridView grid = findViewById(R.id.gridView1);
		grid.setAdapter(new Grid_Select_Adapter(this, iconn));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick opens nothing.
		if (resultCode == RESULT_OK && data != null)
		{
			Intent intent = new Intent(this, screens[requestCode]);
			intent.putExtra("urii", data.getData().toString());
			intent.putExtra("row", row[requestCode]);
			intent.putExtra("column", column[requestCode]);
			startActivity(intent);
		}
	}
}
