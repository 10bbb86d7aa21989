/*
 * Reduces a set of numeric vectors to k coordinates each with the FastMap method, and finds the
 * stored objects nearest to a query vector. doMap fills one column at a time: it picks two
 * far-apart pivot objects, places every object on the line between them by the cosine law, then
 * recurses on residual distances with that column removed. The pivots are kept in _pivotArray so
 * MapNewInstance can later place an unseen vector the same way. _idLookup ties each row to a Graph
 * vertex, which lets doMap store positions on vertices and getNClosest return vertices.
 */
package hamlet.graph;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FastMap{

    /**
     * Input vectors, one list per object; the distance functions reach objects by position here,
     * so queries append their vector for a while and remove it afterwards.
     */
    public ArrayList<ArrayList<Double>> _origObjects;
    /**
     * Row i holds the k mapped coordinates of object i; column c can only be filled after the
     * columns below it, because residual distances read those earlier columns.
     */
    private double[][] _mappedObjects;
    /**
     * Pivot pair for each column, stored at index k-1 while column c is mapped with k columns
     * left, e.g. with k = 3 column 0 uses row 2 and column 2 uses row 0; MapNewInstanceRecursive
     * reads them with the same pairing.
     */
    private int[][] _pivotArray;
    private int _k;
    private int _numInstances;
    /**
     * Position i holds the vertex id for row i; it is null after the first constructor, where
     * getRow and getOriginalRow return null and doMap and getNClosest cannot resolve vertices.
     */
    private ArrayList<Integer> _idLookup;
    /**
     * Chooses the metric for column 0; values other than the three constants fall back to
     * Euclidean.
     */
    private int _distanceFn = EUCLIDEAN;

    public static final int EUCLIDEAN = 0;
    public static final int SUM = 1;
    public static final int BASIC = 2;
    
    public FastMap(ArrayList<ArrayList<Double>> objects, int k){

        _k = k;

        _numInstances = objects.size();
        _origObjects = objects;
        _idLookup = null;
        
        _pivotArray = new int[_k][2];
        _mappedObjects = new double[_numInstances][k];
        
    }
    
    public FastMap(ArrayList<ArrayList<Double>> objects, int k, ArrayList<Integer> lookup){

        _k = k;
        _numInstances = objects.size();
        _origObjects = objects;
        _idLookup = lookup;
        
        _pivotArray = new int[_k][2];
        _mappedObjects = new double[_numInstances][k];
        
    }
    
    public FastMap(ArrayList<ArrayList<Double>> objects, int k, int distanceFunc, ArrayList<Integer> lookup){
        
        _k = k;
        _distanceFn = distanceFunc;
        
        _numInstances = objects.size();
        _origObjects = objects;
        _idLookup = lookup;
        
        _mappedObjects = new double[_numInstances][_k];
        _pivotArray = new int[_k][2];

    }
    
    /**
     * get a row by ID from the fastmap
     * @param id
     * @return 
     */
    public double[] getRow(int id){
 
        if(_idLookup == null)
            return null;
        
        // Translates the vertex id into its row position; an id not in the lookup gives index -1
        // and an ArrayIndexOutOfBoundsException.
        return _mappedObjects[_idLookup.indexOf(id)];
        
    }
    
    public double[] getOriginalRow(int id){
        
        if(_idLookup == null)
            return null;
        
        // Here the id is used directly as a position in _origObjects, not translated through
        // _idLookup.
        ArrayList<Double> tmp = _origObjects.get(id);
        double[] ret = new double[tmp.size()];
        for(int i = 0; i < tmp.size(); i++)
            ret[i] = tmp.get(i);
        
        return ret;  
    }
    
    /**
     * Recalculate the dimensions
     * @param k 
     */
    public void setK(int k){
        
        // Reallocating discards the earlier mapping and pivots, so doMap must run again before
        // rows or new instances are read.
        _k = k;
        _mappedObjects = new double[_numInstances][_k];
        _pivotArray = new int[_k][2];
        
    }
    
    /**
     * Gets the current value of K
     * @return 
     */
    public int getK(){
        
        return _k;
        
    }
    
    private DecimalFormat[] floatFormatters = {
        new DecimalFormat("#,##0"),
        new DecimalFormat("#,##0.0"),
        new DecimalFormat("#,##0.00"),
        new DecimalFormat("#,##0.000"),
        new DecimalFormat("#,##0.0000"),
        new DecimalFormat("#,##0.00000") 
    };
    
    /**
     * Below six decimals a cached pattern with exactly that many fixed places is used; otherwise
     * one fixed place plus optional ones, e.g. 6 builds "#,##0.0#####", printing 2.5 as "2.5" and
     * 1.234567 as "1.234567".
     */
    private String formatFloatNonSci(double value, int numDecimals) {
        if (numDecimals < floatFormatters.length) {
            return floatFormatters[numDecimals].format(value);
        } else {
            StringBuilder format = new StringBuilder("#,##0.0");
            for (int i = 2; i <= numDecimals; i++) {
                format.append('#');
            }
            return new DecimalFormat(format.toString()).format(value);
        }
    }
    
    public ArrayList<Double> MapNewInstance(ArrayList<Double> x){
        
        // Pre-filled with k zeros so the recursion can set each column by index.
        ArrayList<Double> xMapped = new ArrayList<>();
        for(int i = 0; i <_k; i++){
            xMapped.add(0.0);
        }
        // Appended so fmDistNew can reach the new vector at the last position; it is removed again
        // before returning.
        _origObjects.add(_origObjects.size(), x);
        MapNewInstanceRecursive(_k, 0, x, xMapped );
        _origObjects.remove(_origObjects.size()-1);
                
        return xMapped;
        
    }
    
    /**
     * Places the new vector on this column's pivot line, reusing the pivots and pivot rows from
     * doMap, so doMap must have run and the last element of _origObjects must be the new vector.
     */
    public void MapNewInstanceRecursive(int k, int column, ArrayList<Double> x, ArrayList<Double> xMapped){

        if (k == 0) {
            return;
        }

        int pivotA = _pivotArray[k - 1][0];
        int pivotB = _pivotArray[k - 1][1];

        // Handle the case where all of the distances along this dimension are 0.
        // In this case, the value for all objects along this dimension is 0.
        if (fmDist(_origObjects, pivotA, pivotB, column) == 0.0) {
            // Matches doMap's choice: the remaining k columns from column onward are all zero.
            for (int n = 0; n < k; ++n) {
                xMapped.set(column+n, 0.0);
            }
            return;
        }
        
        double dab = fmDist(_origObjects, pivotA, pivotB, column);
        double dai = fmDistNew(_origObjects, pivotA,_origObjects.size()-1,xMapped, column);
        double dbi = fmDistNew(_origObjects, pivotB, _origObjects.size()-1, xMapped, column);

        // Cosine-law projection, e.g. dab = 4, dai = 1, dbi = 3 gives (1 + 16 - 9) / 8 = 1; it
        // must be set before recursing because the next column's fmDistNew reads it from xMapped.
        xMapped.set(column, ((dai * dai) + (dab * dab) - (dbi * dbi)) / (2.0 * dab));
        
        MapNewInstanceRecursive(k - 1, column + 1,  x, xMapped);
        
    }
    
    /**
     * Ranks the first _numInstances stored objects by their column-0 distance to orig, which is
     * the chosen metric in the original space, and returns the n nearest as vertices.
     */
    public ArrayList<VertQueryInfo> getNClosest(int n, ArrayList<Double> reduced, ArrayList<Double> orig){
        
        // Objects at exactly equal distance share one key, and distances keeps each distinct value
        // once, so sorting it orders the groups.
        Map<Double, ArrayList<Integer>> dtable = new HashMap<>();
        ArrayList<Double> distances = new ArrayList<>();
        this._origObjects.add(_origObjects.size(), orig);
        
        //use FM
        for(int i = 0; i < this._numInstances; i++){

            Double d = fmDist(this._origObjects, i, _origObjects.size() - 1, 0 );
            if(dtable.containsKey(d)){
                            
                ArrayList<Integer> tmp = dtable.get(d);
                tmp.add(i);
                dtable.put(d, tmp);
                
            }else{
                
                ArrayList<Integer> tmp = new ArrayList<>();
                tmp.add(i);
                dtable.put(d, tmp);
                distances.add(d);
            }
        }

        //remove the instance we just added for doing reguler math (fastmap dist expects stuff in the orig instance table to match dimensionality
        this._origObjects.remove(_origObjects.size()-1);
        
        Collections.sort(distances);
        
        //get the vertices that are closest to you!!
        ArrayList<VertQueryInfo> results = new ArrayList<>();
        // Takes groups in ascending distance, with indices in ascending order inside a group,
        // until there are n results; e.g. index 3 at 1.0 and indices 4 and 7 at 2.0 with n = 2
        // give 3 then 4. An n of zero or less returns an empty list, and an n above the object
        // count runs past the end of distances and throws.
        for(int i = 0; results.size() < n;){
            
            ArrayList<Integer> list = dtable.get(distances.get(i++));
            
            for(Integer idx : list){
                
                // The row position becomes a vertex id through _idLookup, so a lookup is required
                // here.
                Vertice v = Graph.getInstance().GetVertice(_idLookup.get(idx));
                results.add(new VertQueryInfo(v, distances.get(i-1)));
                
                if(results.size() == n)
                    break;
                
            }
        }
        
        return results;
        
    }
    
    
    /**
     * Writes one attribute line per column, named by consecutive characters from 'a', then one
     * comma-separated row per object, prefixed by its vertex id when a lookup exists; write errors
     * are printed, not thrown.
     */
    public void printData(String fileName){
        
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
            
            char ch = 'a';
            
            System.out.println("k = "+_k+" numInstances= "+_numInstances);
            for (int i=0; i<_k; i++){
                out.write("@attribute "+ch+++" real \n");
            }
            
            out.write("@data \n");
                
            for(int i = 0; i < _numInstances; i++){
                
                if(_idLookup != null)
                    out.write(_idLookup.get(i)+", ");
                
                for(int j = 0; j < _k; j++){
                    
                    out.write(formatFloatNonSci(_mappedObjects[i][j],6));
                    
                    if(j+1 < _k)
                        out.write(", ");
                }
                out.write("\n");
                
            }

        } catch (IOException ex) {
            
            System.out.println("Error writing fastMap to file "+ex.getMessage());
            
        } 
        
    }
    
    
    /**
    * Run the actual fastmap.
    * 
    */
    public void doMap(){
        // Fills all k columns, then hands each row to the vertex whose id sits at the same
        // position in _idLookup.
        doMap(_k, 0);
        
        //assign these mapped values
        Graph g = Graph.getInstance();
        for(int i = 0; i < _mappedObjects.length; i++){
            
            int vertId = _idLookup.get(i);
            // The row array itself is passed to the vertex.
            g.GetVertice(vertId).setFastmapPosition(_mappedObjects[i]);
            
        }
    }

    /**
     * Maps one column and recurses with one fewer column left; columns go strictly in order
     * because fmDist for column c reads the columns below c.
     */
    private void doMap(int k, int column) {

        if (k == 0)
            return;
        
        // Single-element arrays act as out-parameters for the chosen pivot indices.
        int[] pivotA = new int[1];
        int[] pivotB = new int[1];
        
        chooseDistantObjects(_origObjects, pivotA, pivotB, column);
        
        _pivotArray[k-1][0] = pivotA[0];
        _pivotArray[k-1][1] = pivotB[0];

        // Handle the case where all of the distances along this dimension are 0.
        // In this case, the value for all objects along this dimension is 0.
        if (fmDist(_origObjects, pivotA[0], pivotB[0], column) == 0.0) {
            // Zeros every remaining column for every object and ends the recursion early.
            for (int i = 0; i < _origObjects.size(); ++i){
                for(int n = 0; n < k; n++){
                    _mappedObjects[i][column+n] = 0.0;
                }
            }
            return;
        }
        
        double dab = fmDist(_origObjects, pivotA[0], pivotB[0], column);
        for (int i = 0; i < _origObjects.size(); ++i ) {
            double dai = fmDist(_origObjects, pivotA[0], i, column);
            double dbi = fmDist(_origObjects, pivotB[0], i, column);
            _mappedObjects[i][column] = ((dai * dai) + (dab * dab) - (dbi * dbi)) / (2.0 * dab);

        }

        doMap(k - 1, column + 1);
    }
    
    /**
     * FastMap Heuristic for finding distant objects (pivots)
     * @param objects
     * @param pivotA
     * @param pivotB
     * @param column 
     */
    private void chooseDistantObjects(ArrayList<ArrayList<Double>> objects, int[] pivotA, int[] pivotB, int column){
        // Starting from object 0, each round sets A to the object farthest from B, then B to the
        // object farthest from A, stopping after five rounds or once the A-B distance stops
        // growing. Strict > keeps the lowest index on ties, and when every distance is 0 both
        // pivots stay at 0, which doMap handles as a zero column.
        final int num_iterations = 5;
        pivotB[0] = 0;
        double distance;
        double max_distance;
        double last_distance = 0.0;
        for(int iteration = 0; iteration < num_iterations; iteration++ ) {
            pivotA[0] = pivotB[0];
            max_distance = 0.0;
            for(int n = 0; n < objects.size(); n++ ) {
                distance = fmDist(objects, pivotB[0], n, column);
                if( distance > max_distance ) {
                    pivotA[0] = n;
                    max_distance = distance;
                }
            }
            pivotB[0] = pivotA[0];
            max_distance = 0.0;
            for(int n = 0; n < objects.size(); n++ ) {
                distance = fmDist(objects, pivotA[0], n, column);
                if( distance > max_distance ) {
                    pivotB[0] = n;
                    max_distance = distance;
                }
            }
            if( max_distance > last_distance )
                last_distance = max_distance;
            else
                return;
        }
    }
    
    /**
     * recursive function that finds the mapped distance between two elements in the mapped objects array index
     * objects: list of original objects
     * indexA
     * indexB
     * column
     * @return
     */    
    private double fmDist(ArrayList<ArrayList<Double>> objects,int indexA, int indexB,int column){
        

        // Residual distance sqrt(d² - (xa-xb)²), e.g. d=5 and a difference of 3 give 4; a rounding
        // error below 0 counts as 0. Columns below this one must already be mapped.
        if (column == 0) {
            
            //return distance between two objects in original dimensions
            switch(this._distanceFn){
                case EUCLIDEAN:
                    return euclideanDistance(objects.get(indexA), objects.get(indexB) );              

                case SUM:
                    return sumOfSquaresDistance(objects.get(indexA), objects.get(indexB) );
                    
                case BASIC:
                    return basicDistance(objects.get(indexA), objects.get(indexB) );
                    
                default:
                    return euclideanDistance(objects.get(indexA), objects.get(indexB) );
            }
            
        }
        
        // The recursion goes down to column 0, so the cost grows with column, and each step
        // removes the part of the distance that the previous column already accounts for.
        double d = fmDist(objects, indexA, indexB, column - 1);
        double xa = _mappedObjects[indexA][column - 1];
        double xb = _mappedObjects[indexB][column - 1];
        return Math.sqrt(Math.max(0.0, d * d - (xa - xb) * (xa - xb)));
    }
    
   
    /**
     * Gives the same residual distance as fmDist, but the second object's earlier coordinates come
     * from bReduced, because the new object has no row in _mappedObjects; column 0 still reads its
     * vector from objects at indexB.
     */
    private double fmDistNew(ArrayList<ArrayList<Double>> objects,int indexA, int indexB, ArrayList<Double> bReduced, int column){
        

        if (column == 0) {
            
            //return distance between two objects in original dimensions
            switch(this._distanceFn){
                case EUCLIDEAN:
                    return euclideanDistance(objects.get(indexA), objects.get(indexB) );              
                case SUM:
                    return sumOfSquaresDistance(objects.get(indexA), objects.get(indexB) );
                case BASIC:
                    return basicDistance(objects.get(indexA), objects.get(indexB) );
            default:
                return euclideanDistance(objects.get(indexA), objects.get(indexB) );
            }
            
        }
        
        double d = fmDistNew(objects, indexA, indexB, bReduced, column - 1);
        double xa = _mappedObjects[indexA][column - 1];
        double xb = bReduced.get(column - 1);
        return Math.sqrt(Math.max(0.0, d * d - (xa - xb) * (xa - xb)));
    }
    /**
     * Each metric loops over first's length, so second must be at least as long.
     */
    private double euclideanDistance(ArrayList<Double> first, ArrayList<Double> second ){
        
        double d = 0;
        
        for(int i = 0; i < first.size(); i++){
            
            d += (first.get(i) - second.get(i)) * (first.get(i) - second.get(i));
            
        }
        
        return Math.sqrt(d);
    }
    /**
     * Squared Euclidean distance, without the square root.
     */
    private double sumOfSquaresDistance(ArrayList<Double> first, ArrayList<Double> second ){
        
        double d = 0;
        
        for(int i = 0; i < first.size(); i++){
            
            d += (first.get(i) - second.get(i)) * (first.get(i) - second.get(i));
            
        }
        
        return d;
    }    
    /**
     * Mean absolute difference, e.g. (1, 5) and (3, 2) give (2 + 3) / 2 = 2.5; empty vectors give
     * 0/0, which is NaN.
     */
    private double basicDistance(ArrayList<Double> first, ArrayList<Double> second ){
        
        double d = 0;
        
        for(int i = 0; i < first.size(); i++){
            
            d += Math.abs(first.get(i) - second.get(i));
            
        }
        
        return d / first.size();
    }
    
}
