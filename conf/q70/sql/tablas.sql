-- Tablas de códigos de ejemplo (externas) que cataloga q70/tablas.xml.
-- Provincias: tabla sencilla, se lee directamente de la base de datos.
CREATE TABLE IF NOT EXISTS Q70_PROVINCIAS (
	CODIGO VARCHAR(2) NOT NULL PRIMARY KEY,
	NOMBRE VARCHAR(40)
);
MERGE INTO Q70_PROVINCIAS KEY (CODIGO) VALUES ('01', 'Araba'), ('20', 'Gipuzkoa'), ('48', 'Bizkaia');

-- Paises: multilenguaje horizontal (una columna por idioma), se copia en memoria.
CREATE TABLE IF NOT EXISTS Q70_PAISES (
	CODIGO VARCHAR(2) NOT NULL PRIMARY KEY,
	NOMBRE_ES VARCHAR(40),
	NOMBRE_EU VARCHAR(40)
);
MERGE INTO Q70_PAISES KEY (CODIGO) VALUES ('ES', 'Espana', 'Espainia'), ('FR', 'Francia', 'Frantzia'), ('PT', 'Portugal', 'Portugal');

-- Tratamientos: multilenguaje vertical (una fila por idioma), se copia en memoria.
CREATE TABLE IF NOT EXISTS Q70_TRATAMIENTOS (
	CODIGO VARCHAR(2) NOT NULL,
	IDIOMA VARCHAR(2) NOT NULL,
	DESCRIPCION VARCHAR(40),
	PRIMARY KEY (CODIGO, IDIOMA)
);
MERGE INTO Q70_TRATAMIENTOS KEY (CODIGO, IDIOMA) VALUES ('SR', 'es', 'Senor'), ('SR', 'eu', 'Jauna'), ('SA', 'es', 'Senora'), ('SA', 'eu', 'Andrea');
