/*
 * Colour categories, each with a display description and a numeric label. processImg writes them
 * out as "color" and "id". Labels do not follow declaration order; REDorORANGE is 7.
 */
package com.elbero.tools.logico;

public enum ColorBlock {
    RED("红色", 1), ORANGE("橙色", 2), REDorORANGE("橙色或者红色", 7), YELLOW("黄色", 3), GREEN("绿色", 4), BLUE("蓝色", 5), PURPLE("紫色", 6), WHITE("白色", 8), OTHER("其他", 9);
    private final String describe;
    private final int label;

    ColorBlock(String describe, int label) {
        this.describe = describe;
        this.label = label;
    }

    public String tellColor() {
        return describe;
    }
    
    public int label(){return label;}
}
