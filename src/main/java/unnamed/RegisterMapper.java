/*
 * Maps source register numbers to new ones for Node objects, growing the mapping table as needed
 * and tracking the largest register count any mapping requires.
 */
package unnamed;

/**
 * 寄存器映射类
 *
 */
public class RegisterMapper extends BaseRegisterMapper {
    /**
     * 映射关系
     */
    public IntList registerMap;
    /**
     * 最大寄存器使用数量
     */
    public int maxRegister;

    /**
     * 源寄存器数量
     *
     * @param sourceRegCount
     *            源寄存器数量
     */
    public RegisterMapper(int sourceRegCount) {
        this.registerMap = new IntList(sourceRegCount);
    }

    @Override
    public int getRegisterCount() {
        return maxRegister;
    }

    @Override
    public Node map(Node n) {
        int mapped = -1;
        if (n == null) {
            return null;
        }
        try {
            mapped = registerMap.get(n.getRegister());
        } catch (IndexOutOfBoundsException e) {
            /* IGNORE */
        }
        // A register past the end of the table and one still set to -1 both leave mapped negative
        // and raise an exception.
        if (mapped < 0) {
            throw new RuntimeException("no mapping specified for register");
        }
        return n.withRegister(mapped);
    }

    public void mapRegister(int oldReg, int newReg, int minRegCount) {
        if (oldReg >= this.registerMap.size()) {
            int needed = oldReg - this.registerMap.size();
            // Pads with -1 up to and including oldReg: size 3 and oldReg 5 give needed 2, three
            // additions and size 6.
            for (int i = needed;i >= 0;i--) {
                registerMap.add(-1);
            }
        }
        registerMap.set(oldReg, newReg);

        // With newReg 4 and minRegCount 2, maxRegister rises to at least 6.
        if (maxRegister < newReg + minRegCount) {
            maxRegister = newReg + minRegCount;
        }
    }
}
