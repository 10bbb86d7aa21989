package hamlet.graph;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Rows are vertices and columns the words of their names and their neighbours' names; a cell is
 * the row's count of that word. FastMap maps the rows to three dimensions for queries.
 */
public class TermMatrix{
    
    private ArrayList<Vertice> _rows = new ArrayList<>();
    private LinkedHashSet<String> _columns = new LinkedHashSet<>();
    private FastMap _fastMap = null;
    
    /**
     * Adds the words of v's name to the row of vertex row
     * @param row
     * @param v 
     */
    public void processVertice(Vertice row, Vertice v){
        
        if(!_rows.contains(row))
            _rows.add(row);
        
        for(String t : getTermsFromString(v.getName())){
            
            row.IncrementTerm(t);
            _columns.add(t);
            
        }
        
    }
    
    public void runFastMap(){
        
        ArrayList<ArrayList<Double>> objects = new ArrayList<>();
        ArrayList<Integer> lookup = new ArrayList<>();
        
        for(Vertice v : _rows){
            
            objects.add(getVector(v));
            lookup.add(v.getId());
            
        }
        
        //three dimensions, as the plot files hold
        _fastMap = new FastMap(objects, 3, lookup);
        _fastMap.doMap();
        
    }
    
    /**
     * Lower-case words of s, split at each character that is not a letter or digit and at
     * camel-case humps, e.g. buildClassifier(Instances data) gives build classifier instances data
     * @param s
     * @return 
     */
    public ArrayList<String> getTermsFromString(String s){
        
        ArrayList<String> terms = new ArrayList<>();
        
        for(String t : s.split("[^\\p{L}\\p{N}]+|(?<=[\\p{Ll}\\p{N}])(?=\\p{Lu})")){
            
            if(!t.isEmpty())
                terms.add(t.toLowerCase());
            
        }
        
        return terms;
        
    }
    
    /**
     * Maps the words of q's name into the matrix and returns the n nearest rows
     * @param q
     * @param n
     * @return 
     */
    public QueryResult doQuery(Vertice q, int n){
        
        for(String t : getTermsFromString(q.getName()))
            q.IncrementTerm(t);
        
        //words the matrix has no column for drop out
        ArrayList<Double> vector = getVector(q);
        ArrayList<Double> mapped = _fastMap.MapNewInstance(vector);
        
        double[] pos = new double[mapped.size()];
        for(int i = 0; i < pos.length; i++)
            pos[i] = mapped.get(i);
        q.setFastmapPosition(pos);
        
        return new QueryResult(q, _fastMap.getNClosest(n, mapped, vector));
        
    }
    
    private ArrayList<Double> getVector(Vertice v){
        
        ArrayList<Double> vector = new ArrayList<>();
        for(String t : _columns)
            vector.add((double) v.getTermFreq(t));
        
        return vector;
        
    }
    
}
