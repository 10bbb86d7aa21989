/*
 * Holds a directed link from one Vertice to another, with a numeric id and type that are plain
 * settable fields. Two edges are equal when they have the same runtime class name and the very
 * same two endpoint objects by reference, so edges between distinct but equal-looking vertices
 * differ. Graph.AddEdge relies on this through List.contains to skip repeated edges.
 */
package hamlet.graph;

public class Edge{
    
    Vertice _fromVert;
    Vertice _toVert;
    
    protected int _id;
    /**
     * Zero, the default, is none of the named types below; Graph.loadEdges sets the type from the
     * second field of each edge line.
     */
    protected int _type = 0;
    
    //static edge types
    protected final static int SUPER = 5;
    protected final static int SUB = 6;
    protected final static int USES = 7;
    protected final static int ONE_AMONG = 8;
    protected final static int FOR = 9;
    
    public Edge(Vertice fromVert, Vertice toVert){
        
        _fromVert = fromVert;
        _toVert = toVert;
        
    }
    
    public Edge(){
        
    }
    
    public int getId(){
        
        return _id;
        
    }
    
    public void setId(int id){
        
        _id = id;
        
    }
    
    public int getType(){
        
        return _type;
        
    }
    
    public void setType(int type){
        
        _type = type;
        
    }
    
    @Override
    public boolean equals(Object o){
        
        if(o.getClass().getCanonicalName() == this.getClass().getCanonicalName()){
            Edge other = (Edge) o;
        
            if(other.getFromVert() == _fromVert && other.getToVert() == _toVert)
                return true;
        }
        return false;
        
    }
    
    public Vertice getFromVert(){
        
        return _fromVert;
        
    }
    
    public void setFromVert(Vertice vert){
        
        _fromVert = vert;
        
    }
    
    public Vertice getToVert(){
        
        return _toVert;
        
    }
    
    public void setToVert(Vertice vert){
        
        _toVert = vert;
        
    }
}
