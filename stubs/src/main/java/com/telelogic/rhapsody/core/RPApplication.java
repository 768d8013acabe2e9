// Stand-in for the Rhapsody Java API (rhapsody.jar): the running application, with its active
// project and its output window (printed to standard output and kept to be read back).
package com.telelogic.rhapsody.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RPApplication implements IRPApplication
{
	private final IRPProject project;
	private final StringBuilder output = new StringBuilder();

	public RPApplication(IRPProject project)
	{
		this.project = project;
	}

	public void writeToOutputWindow(String tab, String text)
	{
		System.out.print(text);
		output.append(text);
	}

	public String getOutputWindow()
	{
		return output.toString();
	}

	public IRPProject activeProject()
	{
		return project;
	}

	public String expandStringKeywords(String text)
	{
		return Pattern.compile("\\$(\\w+)").matcher(text)
				.replaceAll(m -> Matcher.quoteReplacement(System.getenv().getOrDefault(m.group(1), m.group())));
	}
}
