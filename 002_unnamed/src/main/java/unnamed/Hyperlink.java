package unnamed;

/** 
  * This is a variant of the TextRun that also adds an URL to the text. The URL may be
  * different from the "label".
  */
public class Hyperlink extends TextRun
{
	public String url;

	public Hyperlink(String label, String url, TextStyle style)
	{
		super(label, style);
	
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}
	

}
