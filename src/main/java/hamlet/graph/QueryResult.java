/*
 * Holds the outcome of one query against the graph: the query vertex, the result vertices with
 * their distances, and optional extras such as a closest centroid id, nearby vertex ids and a trim
 * count. The print methods write fastmap coordinates as tab-separated x, y, z lines. They write
 * one file each for the query point, the result vertices and the graph vertices missing from the
 * results.
 */
package hamlet.graph;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class QueryResult {

	private ArrayList<VertQueryInfo> _vertsAndDists = null;
	/**
	 * Stays -1 until setClosestCentriodId is called.
	 */
	private int _closestCentriodId = -1;
	private ArrayList<Integer> _vertsNearCentroid = null;
	private Vertice _queryVertice = null;
	/**
	 * -1 means no trim; getVertQueryInfoListTrimmed treats that value as "return everything".
	 */
	private int _trimVal = -1;
	
	/**
	 * Package-private, so results are built inside hamlet.graph; the centroid, nearby-vertex and
	 * trim values keep their defaults until set.
	 */
	QueryResult(Vertice query, ArrayList<VertQueryInfo> vertsAndDists)
	{
		_queryVertice = query;
		_vertsAndDists = vertsAndDists;
	}

	public ArrayList<VertQueryInfo> getVertQueryInfoList() {
		return _vertsAndDists;
	}
	
	public ArrayList<VertQueryInfo> getVertQueryInfoListTrimmed(){
		
		// With the -1 sentinel the stored list itself is returned, not a copy, so changes to it
		// reach this result.
		if(getTrimVal() == -1)
		{
			return _vertsAndDists;			
		}
		else
		{
			// subList is only a view, so it is copied; with trim 5 and 12 entries, entries 0 to 4
			// come back, and a trim above the list size makes subList throw
			// IndexOutOfBoundsException.
			return new ArrayList<>(_vertsAndDists.subList(0, getTrimVal()));
		}
	}

	public void setVertsAndDists(ArrayList<VertQueryInfo> vertsAndDists) {
		_vertsAndDists = vertsAndDists;
	}

	public int getClosestCentriodId() {
		return _closestCentriodId;
	}

	public void setClosestCentriodId(int closestCentriodId) {
		_closestCentriodId = closestCentriodId;
	}

	public ArrayList<Integer> getVertsNearCentroid() {
		return _vertsNearCentroid;
	}

	public void setVertsNearCentroid(ArrayList<Integer> vertsNearCentroid) {
		_vertsNearCentroid = vertsNearCentroid;
	}

	public Vertice getQueryVertice() {
		return _queryVertice;
	}

	public void setQueryVertice(Vertice queryVertice) {
		_queryVertice = queryVertice;
	}

	public int getTrimVal() {
		return _trimVal;
	}

	public void setTrimVal(int trimVal) {
		_trimVal = trimVal;
	}
	
	/**
	 * Each result vertex gives one line built from its first three fastmap coordinates; an IO
	 * error is only reported on standard output, and the file may be left partly written.
	 */
	public void printCloseVertsToFile(String fileName)
    {
        // Create file 
        try(BufferedWriter out = new BufferedWriter(new FileWriter(fileName))){

            for(VertQueryInfo vqi: _vertsAndDists)
            {
            	double[] pos = vqi.Vert.getFastmapPosition();
                out.write(pos[0] + "\t" + pos[1] + "\t" + pos[2] + "\n");
            }
        }catch (IOException ex){//Catch exception if any
          System.out.println("Error!! printCloseVertsToFile - Error writing text file");
        }		
    }
	
	public void printOtherVertsToFile(String fileName)
    {
        // Create file 
        try(BufferedWriter out = new BufferedWriter(new FileWriter(fileName))){
            // For each graph vertex the result list is scanned and matched by id, so the cost
            // grows with graph size times result count.
            for(Vertice v: Graph.getInstance().GetVerticies())
            {
            	boolean foundInVertQueryInfoList = false;
            	for(VertQueryInfo vqi: _vertsAndDists)
            	{
            		if(v.getId() == vqi.Vert.getId())
            		{
            			foundInVertQueryInfoList = true;
            			break;
            		}
            	}
            	// Only vertices absent from the result list are written.
            	if(!foundInVertQueryInfoList)
            	{
	            	double[] pos = v.getFastmapPosition();
	                out.write(pos[0] + "\t" + pos[1] + "\t" + pos[2] + "\n");
            	}
            }
        }catch (IOException ex){//Catch exception if any
          System.out.println("Error!! printOtherVertsToFile - Error writing text file");
        }		
    } 
	
	public void printQueryVertsToFile(String fileName)
    {
        // Create file 
        try(BufferedWriter out = new BufferedWriter(new FileWriter(fileName))){
        	// The query vertex must be set and have a position with at least three values.
        	double[] pos = _queryVertice.getFastmapPosition();
            out.write(pos[0] + "\t" + pos[1] + "\t" + pos[2] + "\n");

        }catch (IOException ex){//Catch exception if any
          System.out.println("Error!! printCloseVertsToFile - Error writing text file");
        }		
    }	
}
