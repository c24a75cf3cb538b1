package unnamed;

/**The settings of the pages that a loader creates*/
interface PageContext {
}
