/*
 * Models one graph vertex: an id, a name, a numeric kind (ENTITY, RULE, TYPE or FUNCTION), an edge
 * list, term frequency counts, a fastmap position and the location of its source text. Terms are
 * counted through IncrementTerm and read back with getTerms and getTermFreq. getSource reads the
 * vertex's lines from a file under data/ when the graph is in Java style mode. Two vertices are
 * equal when their classes match and their ids are equal.
 */
package hamlet.graph;

import com.Talvilin.Syntax.HighlightedDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class Vertice {

	/**
	 * 0 is the default and matches none of the kind constants below.
	 */
	protected int _type = 0;
    /**
     * Stays -1 until setId runs; since equals compares only ids, unassigned vertices of the same
     * class compare equal.
     */
    protected int _id;
    
    public static final int ENTITY= 1;
    public static final int RULE = 2;
    public static final int TYPE = 3;
    public static final int FUNCTION = 4;
    protected ArrayList<Edge> _edges = null;
    protected String _name;
    protected String _source;
    /**
     * Maps each term to the number of IncrementTerm calls made with it.
     */
    protected Map<String, Integer> _terms = null;
    
    private double[] _fastmapPosition;
    
    private String _sourceFileName;
    /**
     * Count of lines getSource skips before reading; -1 turns source reading off, while the
     * field's default is 0.
     */
    private int _sourceStartLine;
    private int _sourceLineLength;
    
    
    public Vertice()
    {
    	_edges = new ArrayList<Edge>();
    	_terms = new HashMap<String, Integer>(); 
    	_name = null;
    	_id = -1;
    	_type = 0;
    }
    
    public Vertice(String name)
    {
    	_edges = new ArrayList<Edge>();
    	_terms = new HashMap<String, Integer>();     	
    	_name = name;
    	_id = -1;
    	_type = 0;
    }
    
    public ArrayList<String> getTerms() 
    {
		// A fresh list of the term keys in HashMap order, so changing it leaves the counts
		// untouched.
		return new ArrayList<String>(_terms.keySet());
	}
    
    public int getTermFreq(String t)
    {
    	Integer freq = _terms.get(t);
    	// Unknown terms give 0 rather than null.
    	if(freq == null)
    	{
    		return 0;
    	}
    	else 
    	{
    		return freq;
    	}
    }
    
	public void addEdge(Edge e)
    {
    	_edges.add(e);
    }
    
    public ArrayList<Edge> getEdges()
    {    	
    	// The live list is returned, so callers' changes alter the vertex.
    	return _edges;
    }    
    
    public String getName() {
		return _name;
	}
    
	public void setName(String name) {
		_name = name; 
		// Setting the name also replaces _source with a placeholder comment that embeds the name.
		_source = "/* \n* feature not yet implmented \n* when it is this will be the source code \n* for the vertice "+ _name + "\n" + "*/";
	}
	
	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}
	@Override
	public boolean equals(Object o)
	{
		// Classes are compared by canonical name, so a subclass instance never equals a plain
		// Vertice.
		if(o.getClass().getCanonicalName().equals(this.getClass().getCanonicalName()))
		{
			Vertice v = (Vertice)o;
			if(v.getId() == this.getId())
				return true;
		}
		return false;
		
	}
	public String getSource() 
	{
		// Source is read only in Java style mode with a start line other than -1; otherwise a
		// placeholder comment is returned.
		if(Graph.getInstance().getMode() == HighlightedDocument.JAVA_STYLE && _sourceStartLine != -1)
		{
	        try(Scanner sc = new Scanner(new File("data/" +  _sourceFileName)))
	        {  	        	
	        	int i = 0;
	            while(sc.hasNextLine() && i < _sourceStartLine)
	        	{
	            	sc.nextLine();
	            	i++;
	        	}
	        	i = 0;
	        	String source = "";
	            while(sc.hasNextLine() && i < _sourceLineLength)
	        	{
	            	String line = sc.nextLine();
	            	source += line+ '\n';
	            	i++;
	        	}	  
	           return source;	
	       }
	       catch(FileNotFoundException ex)
	       {
	    	   // Read failures come back as comment text rather than exceptions, so callers always
	    	   // get a displayable string.
	    	   return "/* could not find source file */";
	       }
	       catch(Exception ex)
	       {
	    	   return "/* error reading source */";
	       }
	    }
		else{
			return "/* source is unavailable for this vertice */";
		}
	}
	
	public void setSource(String source) {
		_source = source;
	}

	public void IncrementTerm(String termName)
	{
		// The first call for a term stores 1, and each later call adds one to the stored count.
		if(!_terms.containsKey(termName))
		{
			_terms.put(termName, 1);
		}
		else
		{
			_terms.put(termName, _terms.get(termName)+1);
		}
	}
	@Override
	public String toString()
	{
		return _name;
	}

	public double[] getFastmapPosition() {
		return _fastmapPosition;
	}

	public void setFastmapPosition(double[] fastmapPosition) {
		_fastmapPosition = fastmapPosition;
	}
	
	public String getSourceFileName() {
		return _sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		_sourceFileName = sourceFileName;
	}

	public int getSourceStartLine() {
		return _sourceStartLine;
	}

	public void setSourceStartLine(int sourceStartLine) {
		_sourceStartLine = sourceStartLine;
	}

	public int getSourceLineLength() {
		return _sourceLineLength;
	}

	public void setSourceLineLength(int sourceLineLength) {
		_sourceLineLength = sourceLineLength;
	}
		
}
