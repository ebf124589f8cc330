/*
 * Adds a brand name and a click-source number to the chat target and allows copying it.
 */
package com.xiaomi.cs.gson.pojo;

public class CustomerServiceBean extends CustomerService implements Cloneable {
    private Brand brand;
    private int clickFrom;

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public void setClickFrom(int clickFrom) {
        this.clickFrom = clickFrom;
    }

    public static class Brand {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same Brand, Order and Goods objects, so changing one
        // of them shows in both.
        return super.clone();
    }
}
