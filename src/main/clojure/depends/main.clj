(ns depends.main
  "Orders items so that each comes after all the items it depends on."
  (:require [clojure.string :as str]))

(defn- parse
  "Reads ITEM:DEP,DEP,... arguments into a map from each item, deps included,
  to the set of items it depends on."
  [args]
  (reduce (fn [graph arg]
            (let [[item deps] (str/split arg #":" 2)
                  deps (remove str/blank? (str/split (or deps "") #","))]
              (merge-with into graph (zipmap deps (repeat #{})) {item (set deps)})))
          {} args))

(defn- order
  "Returns the items of graph, each after its deps, those freed at one step
  sorted; throws ex-info naming the items left when a cycle stops it."
  [graph]
  (loop [left graph, done []]
    (if (empty? left)
      done
      (let [free (sort (filter #(not-any? left (left %)) (keys left)))]
        (when (empty? free)
          (throw (ex-info (str "cycle among: " (str/join " " (sort (keys left)))) {})))
        (recur (apply dissoc left free) (into done free))))))

(defn -main
  "Prints the items given on the command line, one a line, each after the
  items it depends on; with no arguments, prints the usage line."
  [& args]
  (if (empty? args)
    (println "usage: depends item:dep,dep ...")
    (doseq [item (order (parse args))]
      (println item))))
