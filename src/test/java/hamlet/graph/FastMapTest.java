/*
 * Checks FastMap on four points: collinear ones keep their distances on one axis, a known point
 * maps back onto its row, rows print as an attribute header plus one line each, and identical
 * points map to zero.
 */
package hamlet.graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FastMapTest {

    /**
     * All four lie on the line through the origin along (3, 4), at 5, 0, 5 and 2.5 from the second
     * point.
     */
    static final double[][] LINE = {{0, 0}, {3, 4}, {6, 8}, {1.5, 2}};
    static ArrayList<Integer> lookup = new ArrayList<>(List.of(0, 1, 2, 3));

    @BeforeAll
    static void addVertices() {
        for (String name : List.of("a", "b", "c", "d"))
            Graph.getInstance().AddVerticie(new Vertice(name));
    }

    static ArrayList<ArrayList<Double>> objects(double[][] rows) {
        ArrayList<ArrayList<Double>> objects = new ArrayList<>();
        for (double[] row : rows) {
            ArrayList<Double> o = new ArrayList<>();
            for (double x : row)
                o.add(x);
            objects.add(o);
        }
        return objects;
    }

    @Test
    void pointsOnALineKeepTheirDistances(@TempDir Path dir) throws Exception {
        FastMap fm = new FastMap(objects(LINE), 2, lookup);
        fm.doMap();
        // Those distances reappear as first-coordinate gaps to row 1, and the second coordinate
        // stays zero.
        double[] expected = {5, 0, 5, 2.5};
        for (int id = 0; id < 4; id++) {
            assertEquals(expected[id], Math.abs(fm.getRow(id)[0] - fm.getRow(1)[0]), 1e-9);
            assertEquals(0.0, fm.getRow(id)[1], 1e-9);
        }
        // Rows are also written into the graph vertex with the lookup id, which is why the
        // vertices are added first.
        assertArrayEquals(fm.getRow(0), Graph.getInstance().GetVertice(0).getFastmapPosition());

        ArrayList<Double> mapped = fm.MapNewInstance(new ArrayList<>(List.of(3.0, 4.0)));
        assertArrayEquals(fm.getRow(1), mapped.stream().mapToDouble(Double::doubleValue).toArray(), 1e-9);

        Path file = dir.resolve("map.arff");
        fm.printData(file.toString());
        List<String> lines = Files.readAllLines(file);
        assertEquals(List.of("@attribute a real ", "@attribute b real ", "@data "), lines.subList(0, 3));
        assertEquals(7, lines.size());
        assertEquals("1, 5.0, 0.0", lines.get(4));

        // BASIC with one dimension puts the first two points 3.5 apart rather than 5.
        FastMap basic = new FastMap(objects(LINE), 1, FastMap.BASIC, lookup);
        basic.doMap();
        assertEquals(3.5, Math.abs(basic.getRow(1)[0] - basic.getRow(0)[0]), 1e-9);
    }

    @Test
    void identicalObjectsMapToZero() {
        // With every distance zero the rows come out as zeros, not NaN.
        FastMap fm = new FastMap(objects(new double[][] {{1, 2}, {1, 2}, {1, 2}, {1, 2}}), 3, lookup);
        fm.doMap();
        for (int id = 0; id < 4; id++)
            assertArrayEquals(new double[3], fm.getRow(id));
    }
}
