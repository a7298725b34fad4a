-- Tablas de los contextos de la sesion de datos.
-- Contexto de sesion de usuario (Q70PersistenciaSesionUsuarioDesdeBD): una fila por atributo, con el
-- valor serializado. Las columnas van en este orden (insert posicional).
CREATE TABLE IF NOT EXISTS Q70_CONTEXTOS_SESION (
	ID_SES VARCHAR(100) NOT NULL,
	ATRIBUTO_SES VARCHAR(100) NOT NULL,
	DATOS_SES BLOB,
	PRIMARY KEY (ID_SES, ATRIBUTO_SES)
);
-- Contextos por tipo e id (Q70PersistenciaDesdeBDMultifila, grupos de aplicaciones): una fila por
-- atributo, con el valor serializado.
CREATE TABLE IF NOT EXISTS Q70_CONTEXTOS (
	TIPO_CTX VARCHAR(50) NOT NULL,
	ID_CTX VARCHAR(100) NOT NULL,
	ATRIBUTO_CTX VARCHAR(100) NOT NULL,
	DATOS_CTX BLOB,
	PRIMARY KEY (TIPO_CTX, ID_CTX, ATRIBUTO_CTX)
);
-- Contexto global de aplicacion (Q70PersistenciaGlobalDesdeBD): ID y una columna por atributo, en el
-- orden de contextoGlobalAplicacion_<id>.xml.
CREATE TABLE IF NOT EXISTS Q70_CONTEXTO_GLOBAL (
	ID VARCHAR(50) NOT NULL PRIMARY KEY,
	NOMBRE VARCHAR(100),
	MAXIMO_USUARIOS INTEGER
);
-- Fila de ejemplo de la aplicacion x70a, solo si no existe (el script corre en cada conexion nueva).
INSERT INTO Q70_CONTEXTO_GLOBAL (ID, NOMBRE, MAXIMO_USUARIOS)
	SELECT 'x70a', 'Aplicacion de ejemplo', 100 FROM DUAL
	WHERE NOT EXISTS (SELECT 1 FROM Q70_CONTEXTO_GLOBAL WHERE ID = 'x70a');
