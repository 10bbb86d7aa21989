/*
 * Keeps one shared graph of vertices keyed by id and a list of edges, loads it from
 * comma-separated files and answers term queries over it. setMode clears the graph and loads the
 * vertex file before the edge file, because edges resolve their endpoints by vertex id. When both
 * load, buildTermMatrix gives every vertex a term row gathered from itself and the vertices within
 * _hops outgoing edges, then runs the matrix's FastMap. doQuery hands a query vertex to the term
 * matrix, marks where to trim the results at the largest distance gap, and labels each result with
 * its extra and missing terms.
 */
package hamlet.graph;

import com.Talvilin.Syntax.HighlightedDocument;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class Graph{
    
    private static Graph _instance = null;
    
    /**
     * Created lazily on the first call; every later call returns the same instance, which FastMap
     * also uses to look up vertices.
     */
    public static Graph getInstance(){
        
        if(_instance == null)
            _instance = new Graph();
        
        return _instance;
        
    }
    
    Map<Integer, Vertice> _vertMap = null;
    ArrayList<Edge> _edges = null;
    TermMatrix _termMatrix = null;
    
    /**
     * With the default of 1, only the vertices at the end of a vertex's own outgoing edges add
     * terms to its row.
     */
    private int _hops = 1; //# of edges to go out to look for matrix terms
    private Object _mode = null;
    /**
     * 0 puts every vertex in the term matrix; any other value keeps only vertices of that type,
     * and buildTermMatrix then adds no terms for them.
     */
    private int _documentType = 0;

    /**
     * Keys vertices by their id, so a later vertex with a repeated id replaces the earlier one.
     */
    private Graph(ArrayList<Edge> edges, ArrayList<Vertice> verts){

        this._edges = edges;
        this._vertMap = new HashMap<>();

        for(Vertice v : verts)
            this._vertMap.put(v.getId(), v);


    }
    
    private Graph(){
        
        this._vertMap = new HashMap<>();
        this._edges = new ArrayList<>();
        
    }
    
    public Object getMode(){
        
        return _mode;
        
    }
    
    /**
     * Build the appropriate graph for a particular programming language type
     * @param m 
     */
    public void setMode(Object m){
        
        // Styles are matched by reference against the HighlightedDocument constants, and anything
        // else, null included, loads the Java-style files. Clearing first makes the new files
        // replace the current graph rather than add to it.
        _mode = m;
        this._vertMap.clear();
        this._edges.clear();
        
        if(_mode == HighlightedDocument.JAVA_STYLE)
            this.load("data/verts_weka_short.txt","data/edges_weka_short.txt");
        else if(_mode == HighlightedDocument.STEP_STYLE)
            this.load("data/vertices.txt","data/graph_edges.txt");
        else{
            
            System.out.println("Unsupported graph type, defaulting to java");
            this.load("data/verts_weka_short.txt","data/edges_weka_short.txt");
            
        }
        
    }
    
    public void AddVerticie(Vertice v){
     
        // A vertex is skipped when any existing vertex has an equal name, whatever its id; the
        // check walks all vertices, so each add costs one pass over the map.
        boolean known = false;
        for(Vertice o : this._vertMap.values())
            known |= v.getName().equals(o.getName());
        if(!known){
            // The new vertex's id is the current vertex count, e.g. 3 vertices present gives id 3,
            // or the next id above it that no vertex holds.
            int id = _vertMap.keySet().size();
            while(_vertMap.containsKey(id))
                id++;
            v.setId(id);
            this._vertMap.put(v.getId(), v);
        }
        
    }
    
    public void AddEdge(Edge e){
        
        // contains uses Edge.equals, so an edge with the same two endpoint objects as a stored one
        // is ignored; an accepted edge gets its list position as its id.
        if(!this._edges.contains(e)){
            e.setId(_edges.size());
            this._edges.add(e);
            
            try{
                // Registers the edge on its from vertex, whose edge list buildTM_all walks. If
                // that vertex's id is not in the map the lookup yields null and the call throws,
                // and the catch then puts the from vertex into the map without adding the edge to
                // it.
                this._vertMap.get(e.getFromVert().getId()).addEdge(e);
            
            }catch(NullPointerException ex){
                
                this._vertMap.put(e.getFromVert().getId(), e.getFromVert());
                
            }
        }
    }
    
    
    
    public boolean load(String vertFile, String edgeFile){

        // Both files are read even when the first fails, and the term matrix is built only when
        // both succeed.
        boolean verts = loadVerts(vertFile);
        boolean edges = loadEdges(edgeFile);
  
        if(verts && edges){
            buildTermMatrix();    
        }else{
            
            System.out.println("ERROR!!! - Could not find graph files.");
            
        }
            
        return (verts && edges);
        
    }
    
    //builds the term matrix
    public void buildTermMatrix(){

        // A fresh matrix on each call, so rebuilding after a reload drops the old rows.
        _termMatrix = new TermMatrix();
    
        //traverse all edges of each node.  Add destination node to matrix
        for(Vertice v : this._vertMap.values()){
            
            if(v.getType() != _documentType && _documentType != 0)
                continue;
        
            switch(_documentType){
                case 0:
                    buildTM_all(v);
                    break;
                default:
                    break;
             }
        }
        
        // Runs only after every row has been filled.
        _termMatrix.runFastMap();

    }
    
    /**
     * Given the string book and number N, return the N most relevant vertices
     * @param query
     * @param n
     * @return 
     */
    public QueryResult doSourceQuery(String query, int n){
        
        // Splitting on single spaces leaves empty tokens for repeated spaces, and these are
        // skipped; every other token is expanded through the term matrix, and the pieces are
        // joined with a trailing space each.
        String[] splitList = query.split(" ");
        
        String finalQuery = "";
        for(String s : splitList){
            
            if(!s.isEmpty()){
                
                ArrayList<String> tmp = this._termMatrix.getTermsFromString(s);
                for(String st : tmp)
                    finalQuery += st + " ";
                
            }
            
        }
        
        return doQuery(finalQuery, n);
        
    }
    
    /**
     * Given the string book and number N, return the N most relevant vertices
     * @param query
     * @param n
     * @return 
     */
    public QueryResult doQuery(String query, int n){
        
        // The whole query text becomes a temporary vertex that the term matrix compares against
        // its rows.
        Vertice qVert = new Vertice(query);
        
        QueryResult r = this._termMatrix.doQuery(qVert, n);
        
        //find the position of the largest gap between consecutive distances
        double [] distanceDifs = new double[n];
        // Requires n >= 1 and at least n results. Difference i-1 is the gap between results i-1
        // and i; the last entry stays 0. E.g. distances 1, 2, 6, 7 give gaps 1, 4, 1, 0, so pos is
        // 1 and the trim value 2, the results before the largest gap.
        for(int i = 1; i < n; i++){
            
            distanceDifs[i-1] = r.getVertQueryInfoList().get(i).Distance - r.getVertQueryInfoList().get(i-1).Distance;
            
        }
        // On ties the earliest gap wins, because only a strictly larger gap moves pos.
        double dist = distanceDifs[0];
        int pos = 0;
        for(int i = 1; i < n; i++){
            
            if(distanceDifs[i] > dist){
                dist = distanceDifs[i];
                pos = i;
            }
            
        }
        
        r.setTrimVal(pos + 1);
        
        //iterate through the list of vertices, and get those words which were not included in the search, but which are included in each vertice
        ArrayList<String> terms = this._termMatrix.getTermsFromString(query);
        // Each of the first n results gets the terms it has beyond the query and the query terms
        // it lacks.
        for(int i = 0; i < n; i++){
            r.getVertQueryInfoList().get(i).setWhatElse(getWhatElse(terms, r.getVertQueryInfoList().get(i).Vert));
            r.getVertQueryInfoList().get(i).setWhatNot(getWhatNot(terms, r.getVertQueryInfoList().get(i).Vert));
        }
        
        return r;
        
    }
    
    /**
     * Vertex terms not in the query, each once, in the vertex's order; e.g. query terms a, b and
     * vertex terms b, c, c give c, while getWhatNot gives the other side, a.
     */
    private ArrayList<String> getWhatElse(ArrayList<String> qTerms, Vertice p){
        
        ArrayList<String> we = new ArrayList<>();
            
        for(String t : p.getTerms()){
                
                if(!qTerms.contains(t)){
                    
                    if(!we.contains(t))
                        we.add(t);
                    
                }
        }
         
        return we;
        
    }
    
    private ArrayList<String> getWhatNot(ArrayList<String> qTerms, Vertice p){
        
        ArrayList<String> wn = new ArrayList<>();
            
        for(String t : qTerms){
                
                if(!p.getTerms().contains(t)){
                    
                    if(!wn.contains(t))
                        wn.add(t);
                    
                }
        }

        return wn;
        
    }

    /*
    Breadth-first walk out to _hops edges from me, adding the terms of
    every vertex reached to the term matrix row of me.
    */
    private void buildTM_all(Vertice me){    

        // vertsProcessed stops a vertex from being expanded twice, which also ends walks around
        // cycles; processVertice still runs once per edge reached, so a vertex reached by two
        // edges is processed twice for me.
        ArrayList<Vertice> vertsProcessed = new ArrayList<>();
        ArrayList<Vertice> verts = new ArrayList<>();
        verts.add(me);
        
        // The vertex's own terms go into its row first.
        _termMatrix.processVertice(me, me);
        vertsProcessed.add(me);

        for(int i = 0; i < _hops; i++){

            ArrayList<Vertice> newVerts = new ArrayList<>();

            for(Vertice v : verts){

                ArrayList<Edge> edges = v.getEdges();

                for(Edge e : edges){

                    Vertice toVert = e.getToVert();
                    _termMatrix.processVertice(me, toVert);
                    newVerts.add(toVert);

                }

            }

            // Only vertices not seen before form the frontier for the next hop.
            verts.clear();
            for(Vertice v : newVerts){

                if( !vertsProcessed.contains(v)){
                    verts.add(v);
                    vertsProcessed.add(v);
                }
            }
            newVerts.clear();

        }

    }

    //loads verticies from lines of format _, type, id, name[, sourceFile, startLine, lineLength]
    private boolean loadVerts(String file){

        Scanner sc;
 
        try {

            sc = new Scanner(new File(file));

        } catch (FileNotFoundException ex) {

            return false;
        }
 
        while (sc.hasNextLine()) {

            String line = sc.nextLine();
            // Lines starting with # are skipped as comments.
            if(!line.startsWith("#")){

                String[] vals = line.split(",");
                // A line with any other field count ends loading with false, which leaves the
                // vertices read so far in the map, and load then builds no term matrix.
                if(vals.length != 4 && vals.length != 7){
                    
                    System.out.println("invalid vert line");
                    sc.close();
                    return false;
                    
                }
                
                Vertice v = new Vertice();
                v.setId(Integer.parseInt(vals[2]));
                
                v.setType(Integer.parseInt(vals[1].trim()));
                v.setName(vals[3].trim());

                // On a repeated id the first vertex read is kept.
                if(!_vertMap.containsKey(v.getId()))
                    _vertMap.put(v.getId(), v);
                
                
                // The seven-field form adds the source file name, start line and line length.
                if(vals.length == 7){
                    
                    v.setSourceFileName(vals[4]);
                    v.setSourceStartLine(Integer.parseInt(vals[5].trim()));
                    v.setSourceLineLength(Integer.parseInt(vals[6].trim()));
                }
            }

        }

        sc.close();
        return true;
        
    }

    //loads edges from lines of format _, edgeType, fromNode, toNode
    private boolean loadEdges(String file){

        Scanner sc;
 
        try {

            sc = new Scanner(new File(file));

        } catch (FileNotFoundException ex) {

            return false;
        }
 
        while (sc.hasNextLine()) {

            String line = sc.nextLine();

            if(!line.startsWith("#")){

                String[] vals = line.split(",");
                // A wrong field count ends loading with false, and the edges added so far stay.
                if(vals.length != 4){
                   sc.close();
                   return false;
                }
                
                Edge e = new Edge();
                
                // The list position, which AddEdge gives it again when it adds the edge.
                e.setId(_edges.size());
                e.setType(Integer.parseInt(vals[1]));
                
                Vertice fromVert =  _vertMap.get(Integer.parseInt(vals[2]));
                // An edge with an unknown endpoint id is reported and skipped rather than ending
                // the load.
                if(fromVert == null){
                    System.out.println("Invalid vertice id: "+vals[2]);
                    continue;
                }
                
                e.setFromVert(fromVert);
                e.setToVert(_vertMap.get(Integer.parseInt(vals[3])));
                if(e.getToVert() == null){
                    System.out.println("Invalid vertice id: "+vals[3]);
                    continue;
                }
                
                // AddEdge may still drop it as a repeat of an edge with the same endpoints.
                AddEdge(e);
                
            }
        }
        
        sc.close();
        return true;
        
    }
    
    public ArrayList<Edge> GetEdges(){

        // Returns the live list, so changes made by callers alter the graph.
        return _edges;
        
    }
    
    public ArrayList<Vertice> GetVerticies(){
        
        // A new list on each call, so changing it leaves the graph unchanged, though the vertices
        // are shared.
        return new ArrayList<>(this._vertMap.values());
        
    }
    
    public Vertice GetVertice(int id){
        
        return this._vertMap.get(id);
        
    }
    
    public void printVerts(){
        
        System.out.println("test inside print edges");
        // Writes verts.txt in the working directory, one id, type, name line per vertex in map
        // order; errors are printed, not thrown.
        try (BufferedWriter out = new BufferedWriter(new FileWriter("verts.txt"))) {

            out.write("# id, vertType, name \n");
            for(Vertice v : this._vertMap.values()){
                
                out.write(v.getId()+","+v.getType()+","+v.getName()+ "\n");
                
            }

        } catch (IOException ex) {
            
            System.out.println("Error writing verticie text file");
            
        }
        
    }
    
    public void printEdges(){
        
        // Writes edges.txt in the working directory in the id, type, from id, to id order of its
        // header line.
        try (BufferedWriter out = new BufferedWriter(new FileWriter("edges.txt"))) {

            out.write("# id, edgeType, vertId1, vertId2 \n");
            for(Edge e : this._edges){
                
                out.write(e.getId()+","+e.getType()+","+e.getFromVert().getId()+","+e.getToVert().getId()+ "\n");
                
            }

        } catch (IOException ex) {
            
            System.out.println("Error writing edge text file");
            
        }
        
    }
    
}
