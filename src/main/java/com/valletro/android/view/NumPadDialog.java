/*
 * Shows a full-screen dialog without a title, with a ten-digit pad plus Go and Del buttons, that
 * builds a numeric code of at most 5 or 6 digits in an EditText. Each button is tagged with its
 * key value (0 to 9, NUM_GO, NUM_DEL) and shares one click listener that branches on that tag.
 * Hardware key presses are mapped onto the same buttons and replayed with performClick, so both
 * routes run the same code. Go parses the text to an int, passes it to the OnEditListener if one
 * is set, then clears the field and dismisses.
 */
package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.susl.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The dialog use to input the code / stock number
 */
public class NumPadDialog extends Dialog implements DialogInterface.OnKeyListener
{
	public static final int MAX_EDT_LENGTH = 5;
	public static final int MAX_EDT_LENGTH_SH = 6;

	// 0~9 : number
	public static final int NUM_GO = 10;
	public static final int NUM_DEL = 11;

	private LayoutInflater mInflater;
	private EditText mEditTextInput;
	private OnEditListener onEditListener;

	/**
	 * Set by the constructor or setIsSh; a later change only limits future digit presses and does
	 * not trim text already entered.
	 */
	private int mMaxLength;
	
	private Map<Integer, Button> buttons = new HashMap<Integer, Button>();

	private View.OnClickListener editClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The tag is the map key set in createEditPadView for each pad button.
			Integer number = (Integer) v.getTag();
			if(number >= 0 && number <= 9) 
			{
				String btnText = "" + number;

				StringBuffer sb = new StringBuffer();
				String str = mEditTextInput.getText().toString();
				sb.append(str);
				// only accept code no longer than the max length
				if(sb.length() < mMaxLength && sb.length() + btnText.length() <= (mMaxLength + 1))
				{
					sb.append(btnText);
				}
				mEditTextInput.setText(sb.toString());
				// The cursor is moved to the end after every digit press, even when no digit was
				// added.
				Selection.setSelection(mEditTextInput.getText(), sb.length());

			} 
			else if(number == NUM_GO) 
			{
				// Click "Go" button
				String code = mEditTextInput.getText().toString();
				// An empty code shows a toast but still falls through to clearing and dismissing.
				if(code.length() == 0)
				{
					Toast.makeText(getContext(), R.string.incorrect_input, Toast.LENGTH_LONG).show();
				}
				else if(onEditListener != null)
				{
					// Pad input is digits only and at most six long, so it fits an int; leading
					// zeros drop, so "00005" gives 5.
					onEditListener.onEdit(Integer.parseInt(code));
					
				}
        		mEditTextInput.setText("");
				dismiss();
				
			}
			else if(number == NUM_DEL) 
			{
				// Click "Del" button
				StringBuffer sb;
				// Removes the character before the cursor: "12345" with the cursor at 3 becomes
				// "1245" with the cursor at 2, and at position 0 nothing happens.
				int index = Selection.getSelectionStart(mEditTextInput.getText());
				if(index > 0)
				{
					sb = new StringBuffer();
					String str = mEditTextInput.getText().toString();
					String s1 = str.substring(0, index - 1);
					String s2 = "";
					if(index < str.length())
					{
						s2 = str.substring(index, str.length());
					}
					sb.append(s1);
					sb.append(s2);
					mEditTextInput.setText(sb.toString());
					Selection.setSelection(mEditTextInput.getText(), index - 1);
				}
			}
		}
	};

	public NumPadDialog(Context context, boolean isSh) 
	{
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Hides the dialog's default title view so that only the pad is shown.
		TextView title = (TextView)findViewById(android.R.id.title);
		title.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(createEditPadView());
		setOnKeyListener(this);
		if(isSh)
		{
			mMaxLength = MAX_EDT_LENGTH_SH;
		}
		else
		{
			mMaxLength = MAX_EDT_LENGTH;
		}
	}
	
	public NumPadDialog(Context context) {
		this(context, false);
	}

	public void setIsSh(boolean isSh)
	{
		if(isSh)
		{
			mMaxLength = MAX_EDT_LENGTH_SH;
		}
		else
		{
			mMaxLength = MAX_EDT_LENGTH;
		}
	}

	public void setOnEditListener(OnEditListener listener) 
	{
		onEditListener = listener;
	}

	private View createEditPadView() {
		View v = mInflater.inflate(R.layout.num_pad_dialog, null);

		mEditTextInput = (EditText) v.findViewById(R.id.et_input);
		buttons.put(1, (Button) v.findViewById(R.id.button_1));
		buttons.put(2, (Button) v.findViewById(R.id.button_2));
		buttons.put(3, (Button) v.findViewById(R.id.button_3));
		buttons.put(4, (Button) v.findViewById(R.id.button_4));
		buttons.put(5, (Button) v.findViewById(R.id.button_5));
		buttons.put(6, (Button) v.findViewById(R.id.button_6));
		buttons.put(7, (Button) v.findViewById(R.id.button_7));
		buttons.put(8, (Button) v.findViewById(R.id.button_8));
		buttons.put(9, (Button) v.findViewById(R.id.button_9));
		buttons.put(0, (Button) v.findViewById(R.id.button_0));
		buttons.put(10, (Button) v.findViewById(R.id.button_search));
		buttons.put(11, (Button) v.findViewById(R.id.button_delete));
		
		// Tagging each button with its key lets the shared listener know which one was pressed;
		// map order does not matter because each button is set up on its own.
		Iterator<Integer> itr = buttons.keySet().iterator();
		while(itr.hasNext())
		{
			Integer num = itr.next();
			Button b = buttons.get(num);
			b.setTag(num);
			b.setOnClickListener(editClickListener);
		}
		return v;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		// Only key-down events act, so a single press does not fire again on key-up.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Press key
			Button button = null;
			// Each digit has two raw key codes that lead to the same pad button; Del and Enter go
			// to the NUM_DEL and NUM_GO buttons.
			switch (keyCode) {
			case 7:
			case 44:
				button = buttons.get(0);
				break;
			case 8:
			case 45:
				button = buttons.get(1);
				break;
			case 9:
			case 51:
				button = buttons.get(2);
				break;
			case 10:
			case 33:
				button = buttons.get(3);
				break;
			case 11:
			case 46:
				button = buttons.get(4);
				break;
			case 12:
			case 48:
				button = buttons.get(5);
				break;
			case 13:
			case 53:
				button = buttons.get(6);
				break;
			case 14:
			case 49:
				button = buttons.get(7);
				break;
			case 15:
			case 37:
				button = buttons.get(8);
				break;
			case 16:
			case 43:
				button = buttons.get(9);
				break;
			case KeyEvent.KEYCODE_DEL:
				button = buttons.get(11);
				break;
			case KeyEvent.KEYCODE_ENTER:
				button = buttons.get(10);
				break;
			default:
				break;

			}
			// Returning true consumes the key; unmapped keys return false so that the dialog's
			// default handling still applies.
			if (button != null)
			{
				button.performClick();
				return true;
			}
		}
		return false;
	}

	public interface OnEditListener 
	{
		/**
		 * Receives the parsed code when Go is pressed with non-empty input.
		 */
		public boolean onEdit(int code);
	}
}
