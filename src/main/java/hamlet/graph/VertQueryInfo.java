/*
 * Pairs a result vertex with its distance from the query. It also carries two optional string
 * lists that stay null unless the four-argument constructor or the setters supply them. Vert and
 * Distance are public fields, read directly by QueryResult.
 */
package hamlet.graph;

import java.util.ArrayList;

public class VertQueryInfo {

	public VertQueryInfo(Vertice vert, double dist)
	{
		Vert = vert;
		Distance = dist;
	}
	
	public VertQueryInfo(Vertice vert, double dist, ArrayList<String> whatElse, ArrayList<String>whatNot)
	{
		Vert = vert;
		Distance = dist;
		_whatElse = whatElse;
		_whatNot = whatNot;
	}
	
	public Vertice Vert;
	public double Distance;
	private ArrayList<String> _whatElse = null;
	private ArrayList<String> _whatNot = null;
	
	public ArrayList<String> getWhatElse() {
		return _whatElse;
	}
	
	public void setWhatElse(ArrayList<String> whatElse) {
		_whatElse = whatElse;
	}
	
	public ArrayList<String> getWhatNot() {
		return _whatNot;
	}
	
	public void setWhatNot(ArrayList<String> whatNot) {
		_whatNot = whatNot;
	}
	
	
	
}
