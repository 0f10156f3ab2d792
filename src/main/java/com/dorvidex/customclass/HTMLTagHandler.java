package com.dorvidex.customclass;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * Lists for Html.fromHtml: each li of a ul starts a "• " line, each li of an ol a numbered one.
 * Only the tags the platform leaves to a TagHandler reach it.
 */
public class HTMLTagHandler implements Html.TagHandler
{
	// the open lists, innermost last: 0 for a ul, else the number of the ol's last item
	private final ArrayList<Integer> openLists = new ArrayList<Integer>();
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol"))
		{
			if (opening)
				openLists.add(tag.equalsIgnoreCase("ol") ? 1 : 0);
			else if (!openLists.isEmpty())
				openLists.remove(openLists.size() - 1);
			
			startLine(output);
		}
		else if (tag.equalsIgnoreCase("li"))
		{
			startLine(output);
			
			if (opening)
			{
				int last = openLists.size() - 1;
				if (last >= 0 && openLists.get(last) > 0)
				{
					output.append(openLists.get(last) + ". ");
					openLists.set(last, openLists.get(last) + 1);
				}
				else
				{
					output.append("• ");
				}
			}
		}
	}
	
	private static void startLine(Editable output)
	{
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
			output.append("\n");
	}
}
