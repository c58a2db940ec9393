/*
 * Shows a list of security questions as rows, each with one text view holding the question text. A
 * row view is inflated once, its holder is cached in the tag, and the view is then reused.
 */
package com.obrelia.moneynetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.vo.SecurityQuestion;

import java.util.ArrayList;

public class SecurityQuestionAdapter extends AbstractApplicationAdapter {

    Context context = null;
    private ArrayList<SecurityQuestion> secList = null;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so the count and the row text follow the caller's list.
     */
    public SecurityQuestionAdapter(Context aContext, ArrayList<SecurityQuestion> aList) {
        context = aContext;
        secList = aList;
    }
    	
	@Override
	public String getAdapterName() {
		return null;
	}

	@Override
	public int getCount() {
        return this.secList.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // With no view to reuse, the row layout is inflated and its question view is cached in a
        // holder set as the tag.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.security_answer, null);
            holder = new ViewHolder();
            holder.questionText = (TextView) convertView.findViewById(R.id.security_question);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		// Each call sets the text from the item at the given position, so a recycled row always
		// shows its current question.
		SecurityQuestion questionList  = secList.get(position);
		holder.questionText.setText(questionList.getQuestion());
        return convertView;
	}

    private class ViewHolder {
        public TextView questionText;
    }


}
